/*
 * Confirm handler for the range dialog: turns the stored dateIndex into a start date, drops the
 * loaded records and calls loadRecords(true).
 */
package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.util.AppUtils;

final class CreditCardBankConfirmListener implements DialogInterface.OnClickListener {
	final CreditCardQueryActivity activity;

	CreditCardBankConfirmListener(CreditCardQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// dateIndex holds the position last stored by CreditCardBankSelectListener.
		activity.startDate = AppUtils.getPastDate(activity.dateIndex);
		this.activity.records = null;
		this.activity.loadRecords(true);
	}
}
