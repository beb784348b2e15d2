/*
 * Shows a dialog on how to use a discount, with an OK button wired to a no-op listener.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

final class RepaymentDiscountHelpListener implements View.OnClickListener {
	final CreditCardRepaymentActivity activity;

	RepaymentDiscountHelpListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		AlertDialog dialog = new AlertDialog.Builder(activity.context).setTitle(
				R.string.creditcard_howto_use_discount_title).setMessage(
				R.string.creditcard_howto_use_discount_body).setPositiveButton(
				R.string.ok, new DiscountHelpOkListener(this)).create();
		

		
		dialog.show();
		// Set after show; it stops the back key and outside taps from closing the dialog, so only
		// OK closes it.
		dialog.setCancelable(false);
	}
}
