/*
 * Pay button handler that chooses which request to start from the chosen repay method and, for
 * ydt, the selected bank's type.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.Bank;

final class RepaymentPayClickListener implements View.OnClickListener {
	final CreditCardRepaymentActivity activity;

	RepaymentPayClickListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The balance method is found by matching the confirmation text against the balance
		// string; it starts request 3.
		if (activity.repayMethodText.getText().toString().trim().equals(
				activity.getResources().getString(
						R.string.creditcard_pay_balance))) {
			activity.showProgressForResult(3, R.string.gotopay_progress);
		} else {
			// This needs ydtBankQuery loaded and a valid selected index in ydtBankLabel.
			Bank Bank = (Bank) activity.ydtBankQuery.banks.get(activity.ydtBankLabel
					.getSelectedIndex());

			// The four fast-pay types, bound or unbound, start request 7; every other type starts
			// request 4.
			if ("FASTPAY_DEBIT_UNBIND".equals(Bank.type)
					|| "FASTPAY_CREDIT_UNBIND".equals(Bank.type)
					|| "FASTPAY_DEBIT".equals(Bank.type)
					|| "FASTPAY_CREDIT".equals(Bank.type)) {
				// 圈存
				activity.showProgressForResult(7, R.string.recharge_ydtpre_progress);
			} else {
				// 直连支付
				activity.showProgressForResult(4, R.string.repay_creditcard_ydtpre_progress);
				
			}
		}
	}
}
