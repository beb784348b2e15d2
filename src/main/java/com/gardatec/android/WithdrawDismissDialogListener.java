/*
 * Only dismisses the dialog it belongs to and leaves the withdraw screen and its state unchanged.
 * The activity reference is held but not used.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class WithdrawDismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final WithdrawCashActivity activity;

    WithdrawDismissDialogListener(WithdrawCashActivity withdrawcashactivity)
    {
        activity = withdrawcashactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
