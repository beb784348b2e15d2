package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.util.AppUtils;

final class RemitQueryConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final RemitQueryActivity activity;

    RemitQueryConfirmListener(RemitQueryActivity remitqueryactivity)
    {
        activity = remitqueryactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Turns the chosen index into the period's start date and reloads details before request 0
        // runs for the new period.
        activity.startDate = AppUtils.getPastDate(activity.dateIndex);
        RemitQueryActivity.reloadDetails(activity);
        activity.showProgressForResult(0, R.string.remit_query_process);
    }
}
