/*
 * Cancel button of the delete dialog built in BetDeleteListener. Its click does nothing, so the
 * bet slip and totals stay unchanged.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class BetDeleteCancelListener implements DialogInterface.OnClickListener {
    final BetDeleteListener owner; 

    BetDeleteCancelListener(BetDeleteListener owner0) {
        owner = owner0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
