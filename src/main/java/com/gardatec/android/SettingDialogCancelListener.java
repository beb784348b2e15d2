/*
 * Dialog button listener bound to the settings activity; its onClick body is empty, so a click
 * runs no code here.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class SettingDialogCancelListener implements DialogInterface.OnClickListener {
    final LotteryWidgetSettingActivity activity;

    SettingDialogCancelListener(LotteryWidgetSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    
    }
}
