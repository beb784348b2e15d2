/*
 * OK handler of the no-fast-bank alert: puts back the pay type saved before the fast bank tab was
 * chosen and redraws the pay views.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class RestoreModeClickListener implements DialogInterface.OnClickListener {
	final FastBankTabClickListener parent;

	RestoreModeClickListener(FastBankTabClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		parent.activity.payType = parent.activity.pendingType;
		parent.activity.refreshPayViews();
	}
}
