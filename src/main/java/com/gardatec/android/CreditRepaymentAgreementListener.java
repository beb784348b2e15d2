/*
 * Click handler that opens AgreementActivity with the repayment agreement page address in the
 * url_addr extra; unlike the fast-pay listener, it sends no title extra.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class CreditRepaymentAgreementListener implements View.OnClickListener {
	final CreditCardRepaymentActivity activity;

	CreditRepaymentAgreementListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		Intent intent = new Intent(activity.context, AgreementActivity.class);
		intent.putExtra("url_addr",
				"http://cl.payclient.example/clientv1.0/xhtml/credit_rpm.xhtml");
		activity.startActivity(intent);

	}
}
