/*
 * Records which entry the user tapped in an account-detail choice dialog by copying the clicked
 * index into the activity's selectedDateIndex; the dialog is not dismissed here.
 */
package com.gardatec.android;

import android.content.DialogInterface;

// Referenced classes of package com.gardatec.android:
//            AccountDetailActivity

final class AccountDetailSelectListener
    implements android.content.DialogInterface.OnClickListener
{

    AccountDetailSelectListener(AccountDetailActivity accountdetailactivity)
    {
        activity = accountdetailactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectedDateIndex = i;
    }

    final AccountDetailActivity activity;
}
