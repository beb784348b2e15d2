/*
 * Opens GotoPayBankActivity from the dialog and then finishes the withdraw screen, so going back
 * from the new screen does not return to it. activity.context is the Intent's context.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

final class WithdrawGotoBankDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final WithdrawCashActivity activity;

    WithdrawGotoBankDialogListener(WithdrawCashActivity withdrawcashactivity)
    {
        activity = withdrawcashactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent(activity.context, GotoPayBankActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
