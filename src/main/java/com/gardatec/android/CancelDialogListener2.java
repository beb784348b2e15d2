/*
 * Dialog button handler for the phone recharge screen that only dismisses the dialog its button
 * belongs to.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final PhoneRechargeActivity activity;

	CancelDialogListener2(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
	}
}
