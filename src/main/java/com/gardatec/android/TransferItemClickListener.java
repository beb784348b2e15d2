/*
 * Opens a transfer screen for the tapped row. Position 0 starts GotoPayActivity, position 1 starts
 * GotoPayBankActivity, and any other position does nothing.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class TransferItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final TransferActivity activity;

    TransferItemClickListener(TransferActivity transferactivity)
    {
        activity = transferactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // These positions are fixed, so they must match the order of transferTypes as shown by
        // TransferListAdapter.
        switch (i)
        {
        case 0:
            Intent intent3 = new Intent();
            intent3.setClass(activity, GotoPayActivity.class);
            activity.startActivity(intent3);
            break;

        case 1:
            Intent intent2 = new Intent();
            intent2.setClass(activity, GotoPayBankActivity.class);
            activity.startActivity(intent2);
            break;

        default:
            break;
        }
    }
}
