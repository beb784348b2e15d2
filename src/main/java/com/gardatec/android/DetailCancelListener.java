/*
 * Cancel button handler for a dialog on the record detail screen; it is empty, so pressing it only
 * closes the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class DetailCancelListener implements DialogInterface.OnClickListener {
    final RechargePhoneCardQueryDetailActivity activity;

    DetailCancelListener(RechargePhoneCardQueryDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
