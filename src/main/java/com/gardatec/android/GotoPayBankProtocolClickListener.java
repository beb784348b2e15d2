/*
 * On click, opens AgreementActivity with a fixed page address under url_addr and, under title, the
 * agreement title resource id passed as an int rather than as resolved text.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class GotoPayBankProtocolClickListener implements View.OnClickListener {
	final GotoPayBankActivity activity;

	GotoPayBankProtocolClickListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity.context, AgreementActivity.class);
		intent.putExtra("url_addr", "http://cl.example/clientv1.0/xhtml/fastpay_protocol.xhtml");
		intent.putExtra("title", R.string.enable_ydt_agreement_title);
		activity.startActivity(intent);
	}
}
