/*
 * Switches the pay center to the bank card tab, then makes sure the bank selector has its list.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.Bank;

final class BankSelectClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	BankSelectClickListener(PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.payType = 3;
		if(activity.cardBankQuery!=null){
			// The index selected in cardBankInput is used directly as an index into
			// cardBankQuery.banks, so both must list banks in the same order.
			Bank bank=(Bank)activity.cardBankQuery.banks.get(activity.cardBankInput.getSelectedIndex());	
			// Fast-pay debit and credit banks get pay type 4; any other bank keeps type 3.
			if("FASTPAY_DEBIT".equals(bank.type) || "FASTPAY_CREDIT".equals(bank.type))
				activity.payType = 4;
			else
				activity.payType = 3;
		}
		activity.refreshPayViews();

		// With no bank query yet, request 4 fetches it; with a query but an empty selector, the
		// selector is filled.
		if (activity.cardBankQuery == null) 
			activity.showProgressForResult(4, R.string.bank_info_progress);
		else if (activity.cardBankInput.getItems() == null)
			activity.fillCardBanks();
	}
}
