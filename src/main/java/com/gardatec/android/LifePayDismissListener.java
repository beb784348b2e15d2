/*
 * Dialog button handler for LifePayActivity that closes the dialog the click came from and changes
 * no activity state.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LifePayDismissListener implements DialogInterface.OnClickListener {
    final LifePayActivity activity;

    LifePayDismissListener(LifePayActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
