/*
 * Dialog button listener that finishes the owning RechargeYdtActivity whatever button was pressed.
 * It behaves the same as RechargeYdtCloseListener, so either one can serve where a dialog has to
 * end the screen.
 */
package com.gardatec.android;

import android.content.DialogInterface;

/**
 * 关闭页面事件侦听器。<br>
 */
final class RechargeYdtFinishListener implements DialogInterface.OnClickListener {

    final RechargeYdtActivity activity;

    RechargeYdtFinishListener( RechargeYdtActivity rechargeYdtActivity ) {
        activity = rechargeYdtActivity;
    }

    /*
     * (non Javadoc)
     * @see
     * android.content.DialogInterface.OnClickListener#onClick
     * (android.content.DialogInterface, int)
     */
    @Override
    public void onClick( DialogInterface dialogInterface, int arg1 ) {
        // 关闭当前页面 。
        activity.finish();
    }
}
