/*
 * Checks the first page of the bank payment form and moves on to the second. In new-card mode
 * (payMode 0) it reads the card number, the holder name and, when hasBranch is set, the branch
 * name into activity fields, then stores an MD5 of the card number. In history mode it only
 * requires loaded history banks. A failed check shows a toast and returns before the layout
 * changes. On success it switches to fillInfoLayout2, sets the fee hint and the pay-method
 * choices, and starts request 5.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.Md5Util;

/**
 * 下一步
 */
final class GotoPayBankNextClickListener implements View.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankNextClickListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // 新卡支付
        if (activity.payMode == 0) {
            // 银行卡号
            activity.bankId = activity.cardIdEdit.getText().toString().trim();
            // A card number shorter than 15 characters, such as 14 digits, is refused with the
            // card-number toast.
            if (activity.bankId == null || activity.bankId.length() < 15) {
                Toast.makeText(activity.context, R.string.gotopaybank_error_cardnum, Toast.LENGTH_LONG)
                    .show();
                return;
            } else {
                // 卡真实姓名
                activity.bankUserName = activity.nameEdit.getText().toString().trim();
                // An empty name and a name that fails AppUtils.isValidName both show the same
                // truename error.
                if (activity.bankUserName == null || activity.bankUserName.length() == 0) {
                    Toast.makeText(activity.context,
                        R.string.gotopaybank_error_truename,
                        Toast.LENGTH_LONG).show();
                    return;
                }
                // 校验真实姓名格式
                else if (!AppUtils.isValidName(activity.bankUserName)) {
                    Toast.makeText(activity.context,
                        R.string.gotopaybank_error_truename,
                        Toast.LENGTH_LONG).show();
                    return;
                }
                // 开户支行
                activity.bankBranchName = activity.branchBankNameEdit.getText().toString().trim();
                // 需要时校验开户支行不能为空
                if (activity.hasBranch && (activity.bankBranchName == null || activity.bankBranchName.length() == 0)) {
                    Toast.makeText(activity.context,
                        R.string.gotopaybank_error_branchbank_name,
                        Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // bankIdMd5 is written only after every new-card check has passed. History
                    // mode leaves it unchanged.
                    activity.bankIdMd5 = Md5Util.stringMd5(activity.bankId);
                }
            }
        } else {
            // 历史支付进行控制 不可以为空
            if (activity.historyBankList == null
                || activity.historyBankList.banks == null
                || activity.historyBankList.banks.size() == 0) {
                Toast.makeText(activity.context,
                    R.string.gotopaybank_error_history_empty,
                    Toast.LENGTH_LONG).show();
                return;
            }
        }

        // 支付界面初始化
        activity.fillInfoLayout1.setVisibility(View.GONE);
        activity.fillInfoLayout2.setVisibility(View.VISIBLE);
        // 判断是否需要交易手续费
        if ("0".equals(activity.payBankList.pay_fee_flag)) {
            activity.noServiceFeeHintText.setVisibility(View.VISIBLE);
            activity.serviceFeeStandardButton.setVisibility(View.GONE);
        } else {
            activity.noServiceFeeHintText.setVisibility(View.GONE);
            activity.serviceFeeStandardButton.setVisibility(View.VISIBLE);
        }
        // Balance is always item 0, so index 0 means balance on later screens; ydt is added as
        // item 1 only when ydtFlag is "1".
        String[] arrayTemp;
        // ydtFlag 为 "1" 时可选余额和游点通支付，否则只有余额支付
        if ("1".equals(activity.ydtFlag)) {
            arrayTemp = new String[] {
                    activity.context.getResources().getString(R.string.gotopaybank_pay_balance),
                    activity.context.getResources().getString(R.string.gotopaybank_pay_ydt)};
        } else {
            arrayTemp = new String[] {activity.context.getResources()
                .getString(R.string.gotopaybank_pay_balance)};
        }
        activity.payMethodLabel.setItems(arrayTemp);
        // The second page starts with the balance panel visible and the ydt bank panel hidden.
        activity.ydtBankLayout.setVisibility(View.GONE);
        activity.balanceLayout.setVisibility(View.VISIBLE);
        // 界面切换
        activity.showProgressForResult(5, R.string.bank_info_progress);

    }

}
