/*
 * OK handler for the discount help dialog; its body is empty, so the button only closes that
 * dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class DiscountHelpOkListener implements DialogInterface.OnClickListener {
	final RepaymentDiscountHelpListener owner;

	DiscountHelpOkListener(RepaymentDiscountHelpListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
