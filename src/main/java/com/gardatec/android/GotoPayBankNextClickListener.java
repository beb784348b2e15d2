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

    /**
     * Checks the input for the chosen mode, then moves to the pay screen and starts request 5.
     */
    public void onClick(final View v) {
        // 新卡支付
        if (activity.payMode == 0) {
            // 银行卡号
            activity.cardNumber = activity.cardNumberInput.getText().toString().trim();
            // trim only strips the ends, so spaces inside the number count toward the 15-character
            // minimum.
            if (activity.cardNumber == null || activity.cardNumber.length() < 15) {
                Toast.makeText(activity.context, R.string.gotopaybank_error_cardnum, Toast.LENGTH_LONG)
                    .show();
                return;
            } else {
                // 卡真实姓名
                activity.trueName = activity.trueNameInput.getText().toString().trim();
                if (activity.trueName == null || activity.trueName.length() == 0) {
                    Toast.makeText(activity.context,
                        R.string.gotopaybank_error_truename,
                        Toast.LENGTH_LONG).show();
                    return;
                }
                // 校验真实姓名格式
                else if (!AppUtils.isValidName(activity.trueName)) {
                    Toast.makeText(activity.context,
                        R.string.gotopaybank_error_truename,
                        Toast.LENGTH_LONG).show();
                    return;
                }
                // 开户支行
                activity.branchBankName = activity.branchBankInput.getText().toString().trim();
                // 需要时校验开户支行不能为空
                if (activity.needBranchBank && (activity.branchBankName == null || activity.branchBankName.length() == 0)) {
                    Toast.makeText(activity.context,
                        R.string.gotopaybank_error_branchbank_name,
                        Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // The MD5 of the card number is stored only after every new-card check has
                    // passed.
                    activity.cardNumberMd5 = Md5Util.stringMd5(activity.cardNumber);
                }
            }
        } else {
            // 历史支付进行控制 不可以为空
            if (activity.historyBankInfo == null
                || activity.historyBankInfo.banks == null
                || activity.historyBankInfo.banks.size() == 0) {
                Toast.makeText(activity.context,
                    R.string.gotopaybank_error_history_empty,
                    Toast.LENGTH_LONG).show();
                return;
            }
        }

        // 支付界面初始化
        activity.inputLayout.setVisibility(View.GONE);
        // Both modes share the pay screen from here. A pay_fee_flag of "0" shows the no-fee panel;
        // any other value, null included, shows the fee panel.
        activity.payLayout.setVisibility(View.VISIBLE);
        // 判断是否需要交易手续费
        if ("0".equals(activity.orderInfo.pay_fee_flag)) {
            activity.noFeeLayout.setVisibility(View.VISIBLE);
            activity.feeLayout.setVisibility(View.GONE);
        } else {
            activity.noFeeLayout.setVisibility(View.GONE);
            activity.feeLayout.setVisibility(View.VISIBLE);
        }
        // Balance is always item 0, so index 0 means balance on later screens; ydt is added as
        // item 1 only when ydtEnabled is "1".
        String[] arrayTemp;
        // ydtEnabled 为 "1" 时可选余额和游点通支付，否则只有余额支付
        if ("1".equals(activity.ydtEnabled)) {
            arrayTemp = new String[] {
                    activity.context.getResources().getString(R.string.gotopaybank_pay_balance),
                    activity.context.getResources().getString(R.string.gotopaybank_pay_ydt)};
        } else {
            arrayTemp = new String[] {activity.context.getResources()
                .getString(R.string.gotopaybank_pay_balance)};
        }
        activity.payTypeSelector.setItems(arrayTemp);
        // The pay screen opens on the balance panel to match item 0.
        activity.ydtLayout.setVisibility(View.GONE);
        activity.balanceLayout.setVisibility(View.VISIBLE);
        // 界面切换
        activity.startRequest(5, R.string.bank_info_progress);

    }

}
