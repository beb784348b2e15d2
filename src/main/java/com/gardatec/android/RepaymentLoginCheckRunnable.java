package com.gardatec.android;

import com.gardatec.android.util.AppUtils;

final class RepaymentLoginCheckRunnable implements Runnable {
	final CreditCardRepaymentActivity activity;

	RepaymentLoginCheckRunnable(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Sends the user to login when no session is active; otherwise it does nothing.
		if (!AppUtils.isLoggedIn()) {
			AppUtils.gotoLogin(this.activity.context);
		}
	}
}
