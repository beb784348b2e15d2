/*
 * Runnable whose only work is calling loadRecords(true) on the activity, so that load can be
 * posted to run later.
 */
package com.gardatec.android;

final class CreditCardQueryRunnable implements Runnable {
	final CreditCardQueryActivity activity;

	CreditCardQueryRunnable(CreditCardQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loadRecords(true);
	}
}
