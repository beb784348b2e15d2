package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.util.AppUtils;

final class AccountDetailConfirmListener implements DialogInterface.OnClickListener {
    final AccountDetailActivity activity;  

    AccountDetailConfirmListener(AccountDetailActivity activity0) {
        activity = activity0;
    }

    /**
     * Order matters: startDate is updated from selectedDateIndex before the transactions are
     * cleared and queryTransactions(true) runs.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startDate = AppUtils.getPastDate(activity.selectedDateIndex);
        activity.transactionDetail = null;
        activity.queryTransactions(true);
    }
}
