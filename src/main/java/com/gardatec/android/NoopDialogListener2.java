/*
 * Dialog button handler for the recharge history screen that takes no action when its button is
 * pressed.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class NoopDialogListener2 implements DialogInterface.OnClickListener {
	final PhoneRechargeQueryActivity activity;

	NoopDialogListener2(PhoneRechargeQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
	}
}
