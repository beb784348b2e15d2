/*
 * Makes a clickable text span that opens AgreementActivity with a fixed agreement page address and
 * a title passed as intent extras.
 */
package com.gardatec.android;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class AgreementLinkSpan extends ClickableSpan {
	final EnableYdtActivity activity;

	AgreementLinkSpan(EnableYdtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity.context, AgreementActivity.class);
		intent.putExtra("url_addr",
				"http://cl.paysite.example/clientv1.0/xhtml/ydt_agreement.xhtml");
		// The title goes in as an int resource id, not resolved text.
		intent.putExtra("title", R.string.enable_ydt_agreement_title);
		activity.startActivity(intent);
	}
}
