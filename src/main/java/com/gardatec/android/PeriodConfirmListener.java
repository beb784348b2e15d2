/*
 * Applies the period picked in the choice dialog. It maps selectedDateIndex to a query type
 * string, drops the loaded records and reloads with loadRecords(true).
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class PeriodConfirmListener implements DialogInterface.OnClickListener {
    final RechargePhoneCardQueryActivity activity;

    PeriodConfirmListener(RechargePhoneCardQueryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String str;
        RechargePhoneCardQueryActivity rechargePhoneCardQueryActivity = this.activity;
        switch (this.activity.selectedDateIndex) {
            case 0:
                str = "one_week";
                break;
            case 1:
                str = "one_month";
                break;
            case 2:
                str = "three_month";
                break;
            // Any index outside 0 to 2 falls back to the three-month query, the same as index 2.
            default:
                str = "three_month";
                break;
        }
        rechargePhoneCardQueryActivity.queryType = str;
        this.activity.records = null;
        this.activity.loadRecords(true);
    }
}
