/*
 * Starts LoginActivity from the widget dialog with the extra "from" set to "LotteryWidget", then
 * finishes the dialog activity so it is not left under the login screen.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class DialogLoginClickListener implements View.OnClickListener {
    final LotteryWidgetDialogActivity activity;

    DialogLoginClickListener(LotteryWidgetDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        loginIntent.putExtra("from", "LotteryWidget");
        activity.startActivity(loginIntent);
        activity.finish();
    }
}
