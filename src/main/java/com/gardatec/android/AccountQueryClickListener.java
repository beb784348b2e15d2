/*
 * Dialog button handler that runs the AccountDetailActivity account query again from a newly
 * chosen start date.
 */
package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.util.AppUtils;

final class AccountQueryClickListener implements DialogInterface.OnClickListener
{
    final AccountDetailActivity activity;

    AccountQueryClickListener(AccountDetailActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Turns the selected date index into a past start date and clears the previous result,
        // then queries with the list progress message.
        activity.startDate = AppUtils.getPastDate(activity.selectedDateIndex);
        activity.accountDetail = null;
        activity.queryAccountDetails(true, R.string.query_list_progress);
    }
}
