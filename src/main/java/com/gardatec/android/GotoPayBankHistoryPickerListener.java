package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.PayHistoryBank;
import com.gardatec.android.view.ConfirmListener;

/**
 * Copies the chosen history bank into the form and fills in every display field.
 */
final class GotoPayBankHistoryPickerListener implements ConfirmListener {
	final GotoPayBankActivity activity;

	GotoPayBankHistoryPickerListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void confirm() {
		// Unlike the bank picker, this one reads getCurrentIndex().
		int mpos = activity.historyBankPicker.getCurrentIndex();
		if (activity.payHistoryBankList != null && activity.payHistoryBankList.banks != null && activity.payHistoryBankList.banks.size() != 0) {
			PayHistoryBank bank = activity.payHistoryBankList.banks.get(mpos);
			if (bank != null) {
				//将选中的历史银行信息设置给当前变量

				activity.bankName = bank.bank_name;
				activity.bankUserName = bank.bank_user_name;
				activity.bankType = bank.bank_type;
				activity.bankCardId = bank.bank_card_id;
				activity.bankIdMd5 = bank.bankid_md5;
				activity.historyProvinceId = bank.province_id;
				activity.historyCityId = bank.city_id;
				activity.bankBranchName = bank.bank_branch_name;
				activity.balanceFlag = bank.balance_flag;
				activity.bankFlag = bank.bank_flag;
				activity.ydtFlag = bank.ydt_flag;
				activity.dayFastFlag = bank.day_fast_flag;
				activity.invalidTimeInfo = bank.invalid_time_info;

				// Masks all but the last four digits. For example "6222021234567890" becomes
				// "************7890".
				String bankCard = "************"
						+ activity.bankCardId.substring(activity.bankCardId.length() - 4,
								activity.bankCardId.length());
				
				activity.historyBankPicker.setText(activity.bankName);
				activity.cardNumberText.setText(bankCard);
				activity.userNameText.setText(activity.bankUserName);
				
				// These are history-specific flags, separate from areaRequired and branchRequired
				// set by the bank picker.
				activity.historyAreaRequired = ("1".equals(bank.area_flag)?true:false);
				if (activity.historyAreaRequired) {
					activity.areaLayout.setVisibility(View.VISIBLE);
				} else {
					activity.areaLayout.setVisibility(View.GONE);
				}
				
				activity.historyBranchRequired = ("1".equals(bank.branch_flag)?true:false);
				
				if (activity.historyBranchRequired) {
					activity.branchLayout.setVisibility(View.VISIBLE);
					// The branch name is shown only when the bank needs a branch.
					activity.branchText.setText(activity.bankBranchName);
				} else {
					activity.branchLayout.setVisibility(View.GONE);
				}

				// Province IDs 1 to 4 are the ones with fixed city IDs, so only the province name
				// is shown.
				if ("1".equals(activity.historyProvinceId) || "2".equals(activity.historyProvinceId) 
						|| "3".equals(activity.historyProvinceId) || "4".equals(activity.historyProvinceId)) {
					activity.areaText.setText(bank.province_name);
				} else {
					// Province and city names are joined without a separator.
					activity.areaText.setText(bank.province_name+bank.city_name);
				}
			}
		} else {
			// An empty or missing history list fills every field with the placeholder string.
			activity.historyBankPicker.setText(activity.getResources().getString(R.string.gotopay_arraynull));
			activity.areaText.setText(activity.getResources().getString(R.string.gotopay_arraynull));
			activity.userNameText.setText(activity.getResources().getString(R.string.gotopay_arraynull));
			activity.cardNumberText.setText(activity.getResources().getString(R.string.gotopay_arraynull));
			activity.branchText.setText(activity.getResources().getString(R.string.gotopay_arraynull));
		}
	}
}
