/*
 * Records which date range row was tapped in the choice dialog; ConfirmSelectionListener turns it
 * into a start date later.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class ItemSelectListener implements DialogInterface.OnClickListener {
	final PhoneRechargeQueryActivity activity;

	ItemSelectListener(PhoneRechargeQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		activity.selectedDateIndex = paramInt;
	}
}
