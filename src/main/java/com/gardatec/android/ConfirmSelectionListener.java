/*
 * Applies the chosen date range on the recharge history screen: it turns the selected index into a
 * start date, drops the loaded history and refreshes from the start.
 */
package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.util.AppUtils;

final class ConfirmSelectionListener implements DialogInterface.OnClickListener {
	final PhoneRechargeQueryActivity activity;

	ConfirmSelectionListener(PhoneRechargeQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		activity.startDate = AppUtils.getPastDate(activity.selectedDateIndex);
		activity.history = null;
		activity.refresh(true);
	}
}
