/*
 * Shows the saved phone numbers dialog, first fetching them with request 1 under a progress
 * message when none are loaded yet.
 */
package com.gardatec.android;

import android.view.View;

final class RechargeHistoryClickListener implements View.OnClickListener {
	final PhoneRechargeActivity activity;

	RechargeHistoryClickListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		if (activity.historyPhones == null)
			activity.showProgressForResult(1, R.string.recharge_his_progress);
		else
			activity.showHistoryDialog();
	}
}
