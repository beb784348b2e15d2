/*
 * Dialog button listener that keeps its confirm activity but runs no code of its own when the
 * button is clicked.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class ConfirmDialogCancelListener implements
        DialogInterface.OnClickListener {
    final LotteryWidgetConfirmActivity activity;

    ConfirmDialogCancelListener(LotteryWidgetConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
