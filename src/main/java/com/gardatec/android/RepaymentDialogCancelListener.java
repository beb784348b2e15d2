/*
 * Cancel handler with an empty body; choosing it leaves every activity field as it was and only
 * closes the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class RepaymentDialogCancelListener implements DialogInterface.OnClickListener {
	final CreditCardRepaymentActivity activity;

	RepaymentDialogCancelListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
