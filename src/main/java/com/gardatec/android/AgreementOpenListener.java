/*
 * Opens AgreementActivity to show the fast-pay protocol page.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class AgreementOpenListener implements View.OnClickListener{

	final PayCenterActivity activity;
	
	AgreementOpenListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(View v) {
		// The page address goes in the "url_addr" extra. The title goes in "title" as a string
		// resource id, not as text.
		Intent i = new Intent(activity.context, AgreementActivity.class);
		i.putExtra("url_addr", "http://cl.paycenter.example/clientv1.0/xhtml/fastpay_protocol.xhtml");
		i.putExtra("title", R.string.enable_ydt_agreement_title);
		activity.startActivity(i);
	}

}
