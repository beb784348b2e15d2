/*
 * Stores the index of the clicked dialog item as the activity's dateIndex;
 * WithdrawQueryTypeConfirmListener later turns it into startTime through
 * AppUtils.getDateTimeString.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class WithdrawQueryPageSelector implements DialogInterface.OnClickListener {
	final WithdrawQueryActivity activity;
	
	WithdrawQueryPageSelector( WithdrawQueryActivity activity ) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {

		activity.dateIndex = which;
	}
}
