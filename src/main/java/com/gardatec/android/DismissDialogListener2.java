/*
 * Dismisses the dialog whose button was pressed on the phone recharge screen and changes nothing
 * else on the activity.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final PhoneRechargeActivity activity;

	DismissDialogListener2(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
	}
}
