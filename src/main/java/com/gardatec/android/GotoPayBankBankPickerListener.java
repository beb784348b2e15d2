/*
 * Applies the bank chosen in the bank picker to the payment activity. It copies the selected
 * PayBank's name, type and flags into activity fields, then shows or hides the location and branch
 * sections from the bank's area and branch flags. It runs as the picker's confirm callback, and
 * nothing changes when the list, its banks or the picked entry is null.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.PayBank;
import com.gardatec.android.view.ConfirmListener;

final class GotoPayBankBankPickerListener implements ConfirmListener {
	final GotoPayBankActivity activity;

	GotoPayBankBankPickerListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void confirm() {
		int mpos = activity.bankLabel.getSelectedIndex();
		if (activity.payBankList != null && activity.payBankList.banks != null) {
			PayBank bank = activity.payBankList.banks.get(mpos);
			if (bank != null) {
				activity.bankName = bank.bank_name;
				activity.collectBankType = bank.bank_type;
				activity.balanceFlag = bank.balance_flag;
				activity.bankFlag = bank.bank_flag;
				activity.ydtFlag = bank.ydt_flag;
				activity.dayFastFlag = bank.day_fast_flag;
				activity.arriveTodayText = bank.invalid_time_info;
				
				// Only the exact string "1" turns a section on; null or any other value hides it.
				activity.hasProvince = ("1".equals(bank.area_flag)?true:false);
				if (activity.hasProvince) {
					activity.locationLayout.setVisibility(View.VISIBLE);
				} else {
					activity.locationLayout.setVisibility(View.GONE);
				}
				
				activity.hasBranch = ("1".equals(bank.branch_flag)?true:false);
				
				if (activity.hasBranch) {
					activity.branchBankLayout.setVisibility(View.VISIBLE);
				} else {
					activity.branchBankLayout.setVisibility(View.GONE);
				}
			}
		}
	}
}
