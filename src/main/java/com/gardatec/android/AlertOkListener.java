/*
 * Positive-button listener for the dialog that ProtocolSpan shows. Its onClick does nothing
 * itself, so the tap only closes the dialog, which AlertDialog buttons do by default.
 */
package com.gardatec.android;

import android.content.DialogInterface;

/**
 * 确认对话框关闭按钮点击侦听器，对话框确认(点击确认或返回按钮) 。
 */
final class AlertOkListener implements DialogInterface.OnClickListener {
    final ProtocolSpan owner;

    AlertOkListener( ProtocolSpan span ) {
        owner = span;
    }

    /*
     * (non Javadoc)
     * @see
     * android.content.DialogInterface.OnClickListener#onClick
     * (android.content.DialogInterface, int)
     */
    @Override
    public final void onClick( DialogInterface dialog, int which ) {

    }


}
