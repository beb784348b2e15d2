package com.gardatec.android;

import android.content.DialogInterface;

final class RemitQueryTypeSelectListener
    implements android.content.DialogInterface.OnClickListener
{

    final RemitQueryActivity activity;

    RemitQueryTypeSelectListener(RemitQueryActivity remitqueryactivity)
    {
        activity = remitqueryactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Only records the choice. The period changes when the dialog is confirmed.
        activity.dateIndex = i;
    }
}
