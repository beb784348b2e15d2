/*
 * Applies the deduction dialog's choice to the pay center. It hides the keyboard, validates the
 * typed amount, stores it as extraFee, updates the deduction and total texts, and on the balance
 * tab decides whether the balance covers the rest. A failed check shows a toast and leaves the
 * dialog open.
 */
package com.gardatec.android;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.Toast;

import com.gardatec.android.util.AppUtils;

final class CaibeiOkClickListener implements View.OnClickListener {
	final CaibeiDialog dialog;
	private final RadioButton radioButton;

	CaibeiOkClickListener(CaibeiDialog dialog, RadioButton paramRadioButton) {
		this.dialog = dialog;
		this.radioButton = paramRadioButton;
	}

	@Override
	public final void onClick(View paramView) {
		((InputMethodManager) dialog.activity.pendingEdit.getContext()
				.getSystemService("input_method"))
				.hideSoftInputFromWindow(dialog.activity.pendingEdit
						.getWindowToken(), 0);

		// Same usable maximum as the dialog computes: gate total minus voucher fee.
		int maxUseAmount = Integer.parseInt(dialog.activity.gate.total_fee)
				- Integer.parseInt(dialog.activity.voucherFee);
		if (radioButton.isChecked()) {
			dialog.activity.extraFee = 0;
			// An empty or non-numeric entry leaves extraFee at 0 instead of failing.
			try {
				dialog.activity.extraFee = Integer
						.parseInt(dialog.activity.pendingEdit.getText().toString());
			} catch (java.lang.Exception localException1) {
			}

			int totalBalance = Integer
					.parseInt(dialog.activity.gate.subacc_balance_1);
			// Two limits are checked in order, the sub-account balance first and then the usable
			// maximum; either one returns before dismiss, so the dialog stays up.
			if (dialog.activity.extraFee > totalBalance) {
				// 使用量大于剩余总量
				Toast.makeText(dialog.activity.context, R.string.paycenter_cb_limit, 1).show();
				return;
			}
			if (dialog.activity.extraFee > maxUseAmount) {
				Toast.makeText(dialog.activity.context, R.string.paycenter_cb_too_much, 1).show();
				return;

			}
			dialog.activity.balancePayText
					.setText(AppUtils.formatAmount(dialog.activity.pendingEdit
							.getText().toString(), 0));

			// Remaining payable is the maximum minus the deduction; e.g. maximum 800 and deduction
			// 300 leave 500.
			String totalPayString = AppUtils.formatAmount(Integer
					.toString(maxUseAmount - dialog.activity.extraFee), 0);
			dialog.activity.totalPayText.setText(totalPayString);
		} else {
			// Not using the deduction clears extraFee and shows the full total less the voucher.
			dialog.activity.extraFee = 0;
			dialog.activity.balancePayText.setText("0");
			dialog.activity.totalPayText.setText(AppUtils.formatAmount(Integer
					.toString(Integer
							.parseInt(dialog.activity.gate.total_fee)
							- Integer.parseInt(dialog.activity.voucherFee)), 0));
		}

		// 需要银行支付的金额
		if (dialog.activity.payType == 0) {
			// Shortfall is the remaining payable minus the gate balance; e.g. 500 remaining with
			// balance 200 leaves 300.
			Integer needBankPay = Integer.valueOf(maxUseAmount
					- dialog.activity.extraFee
					- Integer.parseInt(dialog.activity.gate.balance));
			// A positive shortfall hides the password and commit controls and offers recharge,
			// plus bank pay when payTypeSupport[5] is nonzero; otherwise the balance covers it and
			// password and commit are shown.
			if (needBankPay.intValue() > 0) {
				dialog.activity.cftPassEdit.setVisibility(View.GONE);
				dialog.activity.commitButton.setVisibility(View.GONE);
				if(dialog.activity.payTypeSupport[5]!=0)
					dialog.activity.useBankButton.setVisibility(View.VISIBLE);
				dialog.activity.rechargeButton.setVisibility(View.VISIBLE);
				dialog.activity.minusLayout.setVisibility(View.VISIBLE);
				dialog.activity.minusText.setText(AppUtils.formatAmount(needBankPay.toString(), 0));
			} else {
				dialog.activity.cftPassEdit.setVisibility(View.VISIBLE);
				dialog.activity.commitButton.setVisibility(View.VISIBLE);
				dialog.activity.useBankButton.setVisibility(View.GONE);
				dialog.activity.rechargeButton.setVisibility(View.GONE);
				dialog.activity.minusLayout.setVisibility(View.GONE);
			}

		}

		dialog.dismiss();
	}
}
