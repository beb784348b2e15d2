package com.gardatec.android;

import android.view.View;

final class RepaymentNormalModeListener implements View.OnClickListener {
	final CreditCardRepaymentActivity activity;

	RepaymentNormalModeListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Back to manual entry: show the bank, card number and holder inputs, hide the record
		// views, and set inputMode 0. No record query is needed.
		activity.recordSpinner.setVisibility(View.GONE);
		activity.recordCardNumberText.setVisibility(View.GONE);
		activity.recordHolderText.setVisibility(View.GONE);
		
		activity.bankSpinner.setVisibility(View.VISIBLE);
		activity.cardNumberEdit.setVisibility(View.VISIBLE);
		activity.cardHolderEdit.setVisibility(View.VISIBLE);
		activity.inputMode = 0;
		activity.onInputModeChanged();
	}
}
