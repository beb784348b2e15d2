package com.gardatec.android;

import com.gardatec.android.util.AppUtils;

final class RepaymentLoginCheckRunnable implements Runnable {
	final CreditCardRepaymentActivity activity;

	RepaymentLoginCheckRunnable(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Offers the certificate download when no certificate is installed; otherwise it does nothing.
		if (!AppUtils.checkCert()) {
			AppUtils.showDownloadCertDialog(this.activity.context);
		}
	}
}
