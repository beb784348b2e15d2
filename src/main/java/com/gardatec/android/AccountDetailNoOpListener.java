/*
 * Button handler for dialogs on AccountDetailActivity that does nothing, so a click only closes
 * the dialog the usual way.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class AccountDetailNoOpListener implements DialogInterface.OnClickListener {
    final AccountDetailActivity activity;

    AccountDetailNoOpListener(AccountDetailActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
