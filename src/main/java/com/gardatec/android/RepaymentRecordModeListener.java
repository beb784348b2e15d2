package com.gardatec.android;

import android.view.View;

final class RepaymentRecordModeListener implements View.OnClickListener {
	final CreditCardRepaymentActivity activity;

	RepaymentRecordModeListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Switches to picking a saved record: hides the manual entry fields, sets inputMode 1,
		// then queries the saved records.
		activity.bankSpinner.setVisibility(View.GONE);
		activity.cardNumberEdit.setVisibility(View.GONE);
		activity.cardHolderEdit.setVisibility(View.GONE);
		
		activity.recordSpinner.setVisibility(View.VISIBLE);
		activity.recordCardNumberText.setVisibility(View.VISIBLE);
		activity.recordHolderText.setVisibility(View.VISIBLE);
		activity.inputMode = 1;
		activity.onInputModeChanged();
		activity.queryRecords();
	}
}
