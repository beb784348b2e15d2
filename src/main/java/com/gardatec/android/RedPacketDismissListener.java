/*
 * Dialog button listener for the red packet screen that dismisses the dialog delivering the click,
 * whatever button was pressed, and leaves the activity open.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class RedPacketDismissListener implements DialogInterface.OnClickListener {

    final RedPacketActivity activity;

    RedPacketDismissListener( RedPacketActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see
     * android.content.DialogInterface.OnClickListener#onClick
     * (android.content.DialogInterface, int)
     */
    @Override
    public final void onClick( DialogInterface dialog, int which ) {
        // 关闭对话框。
        dialog.dismiss();
    }

}
