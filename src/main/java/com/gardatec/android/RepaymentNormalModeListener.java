/*
 * Switches the repayment form to typed entry: hides the history card label and texts, shows the
 * bank label and the account and name edits, then refreshes the tab buttons.
 */
package com.gardatec.android;

import android.view.View;

final class RepaymentNormalModeListener implements View.OnClickListener {
	final CreditCardRepaymentActivity activity;

	RepaymentNormalModeListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.historyBankLabel.setVisibility(View.GONE);
		activity.accountHistoryText.setVisibility(View.GONE);
		activity.nameHistoryText.setVisibility(View.GONE);
		
		activity.bankLabel.setVisibility(View.VISIBLE);
		activity.accountEdit.setVisibility(View.VISIBLE);
		activity.nameEdit.setVisibility(View.VISIBLE);
		// tabIndex 0 makes RepaymentConfirmClickListener copy the typed fields rather than a
		// history record.
		activity.tabIndex = 0;
		activity.updateTabButtons();
	}
}
