/*
 * Starts LoginActivity from the confirm activity and finishes it; the extra "from" =
 * "LotteryWidget" is added only when needTrustSetting is true.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class WidgetLoginClickListener implements View.OnClickListener {
    final LotteryWidgetConfirmActivity activity;

    WidgetLoginClickListener(LotteryWidgetConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent loginIntent = new Intent(activity.context, LoginActivity.class);
        if (activity.needTrustSetting) {
            loginIntent.putExtra("from", "LotteryWidget");
        }
        activity.startActivity(loginIntent);
        activity.finish();
    }
}
