/*
 * Dialog button listener used by RegisterActivity that dismisses the dialog delivering the click,
 * whatever button was pressed, without changing any registration state.
 */
package com.gardatec.android;

import android.content.DialogInterface;

/**
 * 关闭对话框事件侦听器。<br>
 */
final class RegisterDismissListener implements DialogInterface.OnClickListener {

    final RegisterActivity activity;

    RegisterDismissListener( RegisterActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see
     * android.content.DialogInterface.OnClickListener#onClick
     * (android.content.DialogInterface, int)
     */
    @Override
    public final void onClick( DialogInterface dialogInterface, int arg1 ) {
        dialogInterface.dismiss();
    }

}
