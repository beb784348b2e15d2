/*
 * Clickable text span that, when tapped, shows an alert dialog titled with the generic alert
 * string and carrying the text given at construction, with an OK button wired to AlertOkListener.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文本链接点击事件侦听器，点击时以对话框显示提示信息。<br>
 */
final class ProtocolSpan extends ClickableSpan {

    final RechargeYdtActivity activity;

    /**
     * Dialog body text, fixed for the span's lifetime, so showing a different text needs a new
     * span.
     */
    private final String message;

    ProtocolSpan( RechargeYdtActivity activity, String protocol ) {
        this.activity = activity;
        message = protocol;
    }

    /*
     * (non Javadoc)
     * @see
     * android.text.style.ClickableSpan#onClick(android.view.
     * View)
     */
    @Override
    public final void onClick( final View widget ) {
        // 使用对话框显示提示信息 。

        new AlertDialog.Builder( activity.context ).setTitle( R.string.alert )
                .setMessage( message )
                .setPositiveButton( R.string.ok,
                                    new AlertOkListener( this ) )
                .create().show();
    }
}
