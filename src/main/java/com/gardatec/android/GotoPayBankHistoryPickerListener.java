/*
 * Fills the payment form from a previously used bank picked in the history picker. On confirm it
 * reads the selected index and copies the PayHistoryBank's name, holder, card number, region ids,
 * branch and flags into activity fields. It then shows a masked card number and shows or hides the
 * location and branch sections from that bank's own area and branch flags. When the history list
 * or its banks are null or empty, every history text view gets the same placeholder string
 * instead.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.PayHistoryBank;
import com.gardatec.android.view.ConfirmListener;

final class GotoPayBankHistoryPickerListener implements ConfirmListener {
	final GotoPayBankActivity activity;

	GotoPayBankHistoryPickerListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void confirm() {
		int mpos = activity.historyBankLabel.getSelectedIndex();
		if (activity.historyBankList != null && activity.historyBankList.banks != null && activity.historyBankList.banks.size() != 0) {
			PayHistoryBank bank = activity.historyBankList.banks.get(mpos);
			if (bank != null) {
				//将选中的历史银行信息设置给当前变量

				activity.bankName = bank.bank_name;
				activity.bankUserName = bank.bank_user_name;
				activity.collectBankType = bank.bank_type;
				activity.bankId = bank.bank_card_id;
				activity.bankIdMd5 = bank.bankid_md5;
				activity.historyProvinceId = bank.province_id;
				activity.historyCityId = bank.city_id;
				activity.bankBranchName = bank.bank_branch_name;
				activity.balanceFlag = bank.balance_flag;
				activity.bankFlag = bank.bank_flag;
				activity.ydtFlag = bank.ydt_flag;
				activity.dayFastFlag = bank.day_fast_flag;
				activity.arriveTodayText = bank.invalid_time_info;

				// Keeps only the last four characters behind twelve asterisks, e.g. card
				// 6222000012345678 shows as ************5678; bankId must be non-null and at least
				// four characters long for substring to succeed.
				String bankCard = "************"
						+ activity.bankId.substring(activity.bankId.length() - 4,
								activity.bankId.length());
				
				activity.historyBankLabel.setText(activity.bankName);
				activity.cardIdHistoryText.setText(bankCard);
				activity.nameHistoryText.setText(activity.bankUserName);
				
				// These are history-specific flags, separate from hasProvince and hasBranch
				// set by the bank picker.
				activity.hasHistoryProvince = ("1".equals(bank.area_flag)?true:false);
				if (activity.hasHistoryProvince) {
					activity.locationLayout.setVisibility(View.VISIBLE);
				} else {
					activity.locationLayout.setVisibility(View.GONE);
				}
				
				activity.hasHistoryBranch = ("1".equals(bank.branch_flag)?true:false);
				
				if (activity.hasHistoryBranch) {
					activity.branchBankLayout.setVisibility(View.VISIBLE);
					// The branch name text is only updated when the branch section is shown.
					activity.branchBankNameHistoryText.setText(activity.bankBranchName);
				} else {
					activity.branchBankLayout.setVisibility(View.GONE);
				}

				// Province ids 1 to 4 show only the province name; any other id shows the province
				// name followed directly by the city name with no separator.
				if ("1".equals(activity.historyProvinceId) || "2".equals(activity.historyProvinceId) 
						|| "3".equals(activity.historyProvinceId) || "4".equals(activity.historyProvinceId)) {
					activity.locationHistoryText.setText(bank.province_name);
				} else {
					activity.locationHistoryText.setText(bank.province_name+bank.city_name);
				}
			}
		} else {
			activity.historyBankLabel.setText(activity.getResources().getString(R.string.gotopay_arraynull));
			activity.locationHistoryText.setText(activity.getResources().getString(R.string.gotopay_arraynull));
			activity.nameHistoryText.setText(activity.getResources().getString(R.string.gotopay_arraynull));
			activity.cardIdHistoryText.setText(activity.getResources().getString(R.string.gotopay_arraynull));
			activity.branchBankNameHistoryText.setText(activity.getResources().getString(R.string.gotopay_arraynull));
		}
	}
}
