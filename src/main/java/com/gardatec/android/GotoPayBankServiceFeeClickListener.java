/*
 * On click, opens AgreementActivity with a fixed service fee page address under url_addr and,
 * under title, the service fee title resource id passed as an int.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class GotoPayBankServiceFeeClickListener implements View.OnClickListener {
	final GotoPayBankActivity activity;

	GotoPayBankServiceFeeClickListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity.context, AgreementActivity.class);
		intent.putExtra("url_addr", "http://cl.example/cgi-bin/clappv1.0/cl_collect_banklist.cgi?op_type=2");
		intent.putExtra("title", R.string.gotopaybank_service_fee_title);
		activity.startActivity(intent);
	}
}
