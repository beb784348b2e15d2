/*
 * Closes the withdraw screen with finish() when this dialog button is clicked. The button index is
 * not used.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class WithdrawCancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final WithdrawCashActivity activity;

    WithdrawCancelDialogListener(WithdrawCashActivity withdrawcashactivity)
    {
        activity = withdrawcashactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
