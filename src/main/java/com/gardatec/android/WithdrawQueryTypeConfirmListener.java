package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.util.AppUtils;

final class WithdrawQueryTypeConfirmListener implements
		DialogInterface.OnClickListener {
	final WithdrawQueryActivity activity;
	
	WithdrawQueryTypeConfirmListener( WithdrawQueryActivity activity ) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {

		// Uses the index stored by WithdrawQueryPageSelector, so a confirm with no new pick keeps
		// the previous choice.
		activity.startTime = AppUtils.getDateTimeString(activity.dateIndex);

		// Reset must come before refreshRecords(true) so the reload does not start from the old
		// type's records.
		activity.recordsDetail = null;
		activity.refreshRecords(true);
	}

}
