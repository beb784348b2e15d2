/*
 * Dialog button handler that moves the discount label back to index 0, which
 * RepaymentDiscountSelectedCallback treats as no discount.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class RepaymentDiscountResetListener implements DialogInterface.OnClickListener {
	final CreditCardRepaymentActivity activity;

	RepaymentDiscountResetListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.discountLabel.setSelectedIndex(0);
	}
}
