/*
 * Cancel button of the period choice dialog; it is empty, so queryType stays as it was and the
 * dialog just closes.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class PeriodCancelListener implements DialogInterface.OnClickListener {
    final RechargePhoneCardQueryActivity activity;

    PeriodCancelListener(RechargePhoneCardQueryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
