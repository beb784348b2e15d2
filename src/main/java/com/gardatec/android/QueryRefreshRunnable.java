/*
 * Runs a full refresh of the recharge history screen wherever a Runnable is expected.
 */
package com.gardatec.android;

final class QueryRefreshRunnable implements Runnable {
	final PhoneRechargeQueryActivity activity;

	QueryRefreshRunnable(PhoneRechargeQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.refresh(true);
	}
}
