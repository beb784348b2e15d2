package com.gardatec.android;

import android.content.DialogInterface;

final class RemitQueryCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final RemitQueryActivity activity;

    RemitQueryCancelListener(RemitQueryActivity remitqueryactivity)
    {
        activity = remitqueryactivity;
    }

    /**
     * Does nothing, so startDate stays as it was. dateIndex still holds the last choice.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
