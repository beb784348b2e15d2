/*
 * Click listener that finishes the widget dialog activity it was constructed with, closing that
 * screen.
 */
package com.gardatec.android;

import android.view.View;

final class DialogCloseClickListener implements View.OnClickListener {
    final LotteryWidgetDialogActivity activity;

    DialogCloseClickListener(LotteryWidgetDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
