/*
 * Click handler that opens AgreementActivity with the fast-pay protocol page address in url_addr
 * plus a title extra.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class FastPayAgreementListener implements View.OnClickListener {
	final CreditCardRepaymentActivity activity;

	FastPayAgreementListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.context, AgreementActivity.class);
		intent.putExtra("url_addr",
				"http://cl.payclient.example/clientv1.0/xhtml/fastpay_protocol.xhtml");
		// The title goes in as an int resource id, not as text, so the receiving screen must read
		// it as an int.
		intent.putExtra("title", R.string.enable_ydt_agreement_title);
		activity.startActivity(intent);
	}
}
