/*
 * Item click handler of the period list. It only stores the tapped index, which
 * PeriodConfirmListener turns into a query type on confirm.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class PeriodSelectListener implements DialogInterface.OnClickListener {
    final RechargePhoneCardQueryActivity activity;

    PeriodSelectListener(RechargePhoneCardQueryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int item) {
        this.activity.selectedDateIndex = item;
    }
}
