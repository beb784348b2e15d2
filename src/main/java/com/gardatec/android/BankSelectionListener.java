/*
 * Runs when a bank is confirmed in the card bank picker. It recolours the label, applies the
 * bank's fee and recomputes the amount due. It also switches the card form between fast-pay
 * (payType 4) and card (payType 3) fields, writing unusedAmount and payType on the shared
 * activity. Finally it clears the card inputs and posts a scroll to the bottom.
 */
package com.gardatec.android;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.gardatec.android.models.Bank;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.view.ConfirmListener;

final class BankSelectionListener implements ConfirmListener{

	final PayCenterActivity activity;
	
	BankSelectionListener(PayCenterActivity mActivity){
		activity = mActivity;
	}
	
	@Override
	public final void confirm() {
		// Text before the first '(' is drawn in edit_blue and the rest in money_color. If there is
		// no '(', or it sits at index 0, the colours are left unchanged.
		if (activity.cardBankInput.getText().toString().indexOf('(') > 0) {
			Spannable text = (Spannable) activity.cardBankInput.getText();
			text.setSpan(
					new ForegroundColorSpan(activity.getResources().getColor(
							R.color.edit_blue)),
					0,
					activity.cardBankInput.getText().toString().indexOf('('),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new ForegroundColorSpan(activity.getResources()
					.getColor(R.color.money_color)), activity.cardBankInput
					.getText().toString().indexOf('('), text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The selected index must match the order of the query's bank list.
		Bank cBank = (Bank) activity.cardBankQuery.banks.get(activity.cardBankInput.getSelectedIndex());
		activity.unusedAmount = cBank.charge_fee;
		// A fee of exactly "0" hides the fee row. Any other string shows it formatted.
		if (!"0".equals(cBank.charge_fee)) {
			activity.cardFeeRow.setVisibility(View.VISIBLE);
			activity.cardFeeText.setText(AppUtils.formatAmount(cBank.charge_fee, 0));
		} else {
			activity.cardFeeRow.setVisibility(View.GONE);
		}
		// Due = total_fee + fee - voucherFee, clamped at zero. So 1000 + 200 - 500 shows 700,
		// while 1000 + 200 - 1500 shows 0. Non-numeric strings make parseInt throw.
		Integer balance = Integer.parseInt(activity.gate.total_fee) + Integer.parseInt(activity.unusedAmount) - Integer.parseInt(activity.voucherFee);
		if (balance.intValue() < 0) {
			activity.cardTotalPay.setText("0");
		} else {
			activity.cardTotalPay.setText(AppUtils.formatAmount(balance.toString(), 0));
		}
		// Fast-pay cards need no CVC, help button or expiry date, so all three are hidden.
		if ("FASTPAY_DEBIT".equals(cBank.type) || "FASTPAY_CREDIT".equals(cBank.type)) {
			activity.payType = 4;
			activity.cardCvcEdit.setVisibility(View.GONE);
			activity.cvvHelpButton.setVisibility(View.GONE);
			activity.cardDateLayout.setVisibility(View.GONE);
		} else {
			activity.payType = 3;
			// Any type containing DEBIT hides the expiry date. Other card types show it.
			if (cBank.type.contains("DEBIT")) {
				activity.cardDateLayout.setVisibility(View.GONE);
			} else {
				activity.cardDateLayout.setVisibility(View.VISIBLE);
			}
			if ("1".equals(cBank.needcvc)) {
				activity.cardCvcEdit.setVisibility(View.VISIBLE);
				activity.cvvHelpButton.setVisibility(View.VISIBLE);
			} else {
				activity.cardCvcEdit.setVisibility(View.GONE);
				activity.cvvHelpButton.setVisibility(View.GONE);
			}
			// The hint is built as the first hint string, then the chosen bank's label, then the
			// second hint string.
			activity.cardNumberEdit.setHint(
					new StringBuilder(String.valueOf(activity.getResources().getString(R.string.paycenter_xyk_hint1)))
					.append(activity.cardBankInput.getText().toString())
					.append(activity.getResources().getString(R.string.paycenter_xyk_hint2)).toString());
		}
		// These fields are wiped so details typed for the previous bank are not kept.
		activity.cardNumberEdit.setText("");
		activity.cardYearEdit.setText("");
		activity.cardMonthEdit.setText("");
		activity.cardCvcEdit.setText("");
		activity.cardPhoneEdit.setText("");
		// Posted so the scroll runs after this handler returns, once the rows shown or hidden
		// above can be laid out.
		activity.mainScroll.post(new ScrollToBottomAfterBankRunnable(this));
	}

}
