/*
 * Asks the recharge activity to run request 0 with the SMS-code progress text, without checking
 * any input.
 */
package com.gardatec.android;

import android.view.View;

final class RechargeSmsClickListener implements View.OnClickListener {
	final ExecYdtRechargeActivity activity;

	RechargeSmsClickListener(ExecYdtRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.showProgressForResult(0, R.string.get_smscode_progress);
	}
}
