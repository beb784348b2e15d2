package com.gardatec.android;

import android.content.DialogInterface;

final class WithdrawQueryCancelListener implements DialogInterface.OnClickListener {
	final WithdrawQueryActivity activity;
	
	WithdrawQueryCancelListener( WithdrawQueryActivity activity ) {
		this.activity = activity;
	}

	/**
	 * Does nothing beyond the button's default dismiss, so startTime is left unchanged.
	 */
	public final void onClick(DialogInterface dialog, int which) {
	}
}
