/*
 * Runs when a bank is confirmed in the ydt bank picker. It recolours the label, sets the
 * activity's defaultAmount fee and recomputes the ydt amount due from total_fee, that fee and
 * voucherFee.
 */
package com.gardatec.android;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.gardatec.android.models.Bank;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.view.ConfirmListener;

final class PayCenterFeeUpdater implements ConfirmListener{

	final PayCenterActivity activity;
	
	PayCenterFeeUpdater(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void confirm() {
		// Text before the first '(' becomes edit_blue and the rest money_color, but only when the
		// '(' is past index 0.
		if (activity.ydtBankInput.getText().toString().indexOf('(') > 0) {
			Spannable text = (Spannable) activity.ydtBankInput.getText();
			text.setSpan(
					new ForegroundColorSpan(activity.getResources().getColor(
							R.color.edit_blue)),
					0,
					activity.ydtBankInput.getText().toString().indexOf('('),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new ForegroundColorSpan(activity.getResources()
					.getColor(R.color.money_color)), activity.ydtBankInput
					.getText().toString().indexOf('('), text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Bank yBank = (Bank) activity.ydtBankQuery.banks.get(activity.ydtBankInput.getSelectedIndex());
		// Only FASTPAY_CREDIT or FASTPAY_DEBIT banks carry a fee. Any other type, or a null entry,
		// resets the fee to "0" and hides its row.
		if (yBank != null && ("FASTPAY_CREDIT".equals(yBank.type) || "FASTPAY_DEBIT".equals(yBank.type))) {
			activity.defaultAmount = yBank.charge_fee;
			if (!"0".equals(yBank.charge_fee)) {
				activity.ydtFeeRow.setVisibility(View.VISIBLE);
				activity.ydtFeeText.setText(AppUtils.formatAmount(yBank.charge_fee, 0));
			} else {
				activity.ydtFeeRow.setVisibility(View.GONE);
			}
		} else {
			activity.defaultAmount = "0";
			activity.ydtFeeRow.setVisibility(View.GONE);
		}
		// Clamped at zero like the card form: 500 + 0 - 800 shows 0, and 500 + 30 - 100 shows 430.
		Integer balance = Integer.parseInt(activity.gate.total_fee) + Integer.parseInt(activity.defaultAmount)- Integer.parseInt(activity.voucherFee);
		if (balance.intValue() < 0) {
			activity.ydtTotalPay.setText("0");
		} else {
			activity.ydtTotalPay.setText(AppUtils.formatAmount(balance.toString(), 0));
		}
	}

}
