/*
 * Switches the form to history card mode, the mirror of the normal mode listener: shows the
 * history label and texts, sets tabIndex 1, refreshes the tab buttons and then calls
 * showHistoryCards.
 */
package com.gardatec.android;

import android.view.View;

final class RepaymentRecordModeListener implements View.OnClickListener {
	final CreditCardRepaymentActivity activity;

	RepaymentRecordModeListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.bankLabel.setVisibility(View.GONE);
		activity.accountEdit.setVisibility(View.GONE);
		activity.nameEdit.setVisibility(View.GONE);
		
		activity.historyBankLabel.setVisibility(View.VISIBLE);
		activity.accountHistoryText.setVisibility(View.VISIBLE);
		activity.nameHistoryText.setVisibility(View.VISIBLE);
		activity.tabIndex = 1;
		activity.updateTabButtons();
		activity.showHistoryCards();
	}
}
