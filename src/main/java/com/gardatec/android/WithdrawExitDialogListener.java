/*
 * Finishes WithdrawCashActivity from a dialog button, whichever button was pressed.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class WithdrawExitDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final WithdrawCashActivity activity;

    WithdrawExitDialogListener(WithdrawCashActivity withdrawcashactivity)
    {
        activity = withdrawcashactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
