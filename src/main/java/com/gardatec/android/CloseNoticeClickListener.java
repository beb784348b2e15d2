/*
 * Click listener that closes the notice screen by calling finish on the activity it was built
 * with.
 */
package com.gardatec.android;

import android.view.View;

final class CloseNoticeClickListener implements View.OnClickListener {
    final LotteryNoticeActivity activity;

    CloseNoticeClickListener(LotteryNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
