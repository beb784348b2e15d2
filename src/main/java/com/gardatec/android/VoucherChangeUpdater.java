/*
 * Recomputes the pay center totals after a voucher is picked. It mirrors the choice onto the card
 * tab's voucher selector, stores the voucher id and fee, and updates the balance, bank, fast-pay
 * and card totals, then on the balance tab decides whether the balance covers the rest. A
 * non-numeric amount string stops the update partway, leaving later texts unchanged.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.Voucher;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.view.ConfirmListener;

final class VoucherChangeUpdater implements ConfirmListener {
	final PayCenterActivity activity;

	VoucherChangeUpdater(PayCenterActivity activity) {
		this.activity = activity;
	}

	/**
	 * 选择代金券变化更新相关变量
	 */
	@Override
	public final void confirm() {
		// Row 0 means no voucher, so row i maps to mVouchers.get(i - 1).
		int index = activity.voucherInfoInput.getSelectedIndex();
		activity.cardVoucherInput.setSelectedIndex(index);
		try {
			if (index == 0) {				
				activity.voucherId = null;
				activity.voucherFee = "0";
			}
			else {
				activity.voucherFee = ((Voucher) activity.gate.mVouchers.get(index - 1)).vfee;
				activity.voucherId = ((Voucher) activity.gate.mVouchers.get(index - 1)).voucher_id;
			}
			// Balance total is the gate total minus voucher minus deduction; e.g. 1000 - 300 - 800
			// = -100.
			Integer maxFee = Integer.parseInt(activity.gate.total_fee) - Integer.parseInt(activity.voucherFee) - activity.extraFee;
			String totalPayString = null;
			// A negative total means the deduction exceeds what is left, so it is cut back to
			// total minus voucher (700 in the example) and the payable total becomes 0.
			if (maxFee.intValue() < 0) {
				totalPayString = "0";
				maxFee = Integer.valueOf(0);
				activity.extraFee = Integer.parseInt(activity.gate.total_fee) - Integer.parseInt(activity.voucherFee);
				activity.balancePayText.setText(AppUtils.formatAmount(
						Integer.toString(activity.extraFee), 0));
			} else {
				totalPayString = AppUtils.formatAmount(maxFee.toString(), 0);
			}
			activity.totalPayText.setText(totalPayString);
			
			// The bank tab ignores the deduction and shows total minus voucher, floored at "0".
			Integer bankTotal = Integer.parseInt(activity.gate.total_fee) - Integer.parseInt(activity.voucherFee);
			String pay = null;
			if(bankTotal.intValue() < 0){
				pay = "0";
			}else{
				pay = AppUtils.formatAmount(bankTotal.toString(), 0);
			}
			activity.bankTotalPay.setText(pay);
			
			// Fast-pay and card totals add defaultAmount and unusedAmount respectively to the gate
			// total before subtracting the voucher, each floored at "0".
			Integer ydtTotal = Integer.parseInt(activity.gate.total_fee) + Integer.parseInt(activity.defaultAmount) - Integer.parseInt(activity.voucherFee);
			if(ydtTotal.intValue() < 0){
				activity.ydtTotalPay.setText("0");
			}else{
				activity.ydtTotalPay.setText(AppUtils.formatAmount(
						ydtTotal.toString(), 0));
			}
			
			Integer cardTotal = Integer.parseInt(activity.gate.total_fee) + Integer.parseInt(activity.unusedAmount) - Integer.parseInt(activity.voucherFee);
			if(cardTotal.intValue() < 0){
				activity.cardTotalPay.setText("0");
			}else{
				activity.cardTotalPay.setText(AppUtils.formatAmount(
						cardTotal.toString(), 0));
			}

			// Same shortfall check as the deduction dialog's OK button, using the clamped total;
			// e.g. 500 payable with balance 200 shows 300 missing.
			if (activity.payType == 0) {
				Integer minusValue = Integer.valueOf(maxFee.intValue()
						- Integer.parseInt(activity.gate.balance));
				if (minusValue.intValue() > 0) {
					activity.cftPassEdit.setVisibility(View.GONE);
					activity.commitButton.setVisibility(View.GONE);
					if(activity.payTypeSupport[5]!=0)
						activity.useBankButton.setVisibility(View.VISIBLE);
					activity.rechargeButton.setVisibility(View.VISIBLE);
					activity.minusLayout.setVisibility(View.VISIBLE);
					activity.minusText.setText(AppUtils.formatAmount(minusValue.toString(),
							0));
				} else {
					activity.cftPassEdit.setVisibility(View.VISIBLE);
					activity.commitButton.setVisibility(View.VISIBLE);
					activity.useBankButton.setVisibility(View.GONE);
					activity.rechargeButton.setVisibility(View.GONE);
					activity.minusLayout.setVisibility(View.GONE);
				}
			}
		} catch (NumberFormatException e) {
		}
	}
}
