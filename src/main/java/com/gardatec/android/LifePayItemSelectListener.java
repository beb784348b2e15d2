/*
 * Handles a pick in the account history list dialog of LifePayActivity.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LifePayItemSelectListener implements DialogInterface.OnClickListener {
    final LifePayActivity activity;

    LifePayItemSelectListener(LifePayActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // The clicked position indexes historyItems, so the dialog's items must come from that
        // array in the same order.
        activity.selectedHistory = i;
        activity.accountEdit.setText(activity.historyItems[i]);
        dialogInterface.dismiss();
    }
}
