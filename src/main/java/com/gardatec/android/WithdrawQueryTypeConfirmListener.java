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
		activity.queryType = AppUtils.typeForIndex(activity.selectedIndex);

		// Reset must come before loadRecords(true) so the reload does not start from the old
		// type's records.
		activity.resetRecords();
		activity.loadRecords(true);
	}

}
