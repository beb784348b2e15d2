package com.gardatec.android;

/**
 * Runnable that calls refreshRecords with true, the same call made after the query type is confirmed.
 */
final class WithdrawQueryRefresher implements Runnable {
	final WithdrawQueryActivity activity;
	
	WithdrawQueryRefresher( WithdrawQueryActivity activity ) {
		this.activity = activity;
	}

	public final void run() {
		activity.refreshRecords(true);
	}

}
