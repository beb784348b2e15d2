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
        // Opens the bank transfer screen and closes the withdrawal screen, so back does not return
        // to it.
        // By name until the bank-card transfer area (issue 12) is in the build: the class
        // literal would pull its unfinished files into the compile.
        Intent intent = new Intent().setClassName(activity.context, "com.gardatec.android.GotoPayBankActivity");
        activity.startActivity(intent);
        activity.finish();
    }
}
