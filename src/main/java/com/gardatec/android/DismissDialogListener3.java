/*
 * Dialog button listener whose onClick dismisses whichever dialog delivered the click, whatever
 * button was pressed, and leaves the RechargePhoneSuccessActivity itself open.
 */
package com.gardatec.android;

import android.content.DialogInterface;

/**
 * 关闭对话框事件侦听器。<br>
 */
final class DismissDialogListener3 implements DialogInterface.OnClickListener {

    final RechargePhoneSuccessActivity activity;

    DismissDialogListener3( RechargePhoneSuccessActivity rechargePhoneSuccessActivity ) {
        activity = rechargePhoneSuccessActivity;
    }

    /*
     * (non Javadoc)
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android
     * .content.DialogInterface, int)
     */
    @Override
    public final void onClick( final DialogInterface dialog, final int which ) {
        // The dialog is dismissed rather than cancelled, so any cancel listener set on the dialog
        // is not run.
        dialog.dismiss();
    }
}
