/*
 * Handles the final pay button on the bank payment screen. It first uses the login's is_certuser
 * flag to decide whether requests are signed. If signing is required but no certificate is
 * present, it shows the certificate dialog and stops. It then adds the service fee to the amount.
 * When the balance item (index 0) is chosen, the total is checked against the login balance;
 * otherwise it is checked against the selected ydt bank's single-payment limit. Depending on the
 * method, it then starts request 7 or request 9.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MoneyMath;

final class GotoPayBankPayClickListener implements View.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankPayClickListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // When is_certuser is "1", a certificate is required before paying; signEnabled keeps the
        // result, so requests 7 and 10 are signed.
        if ("1".equals(AppSession.getInstance().getLogin().is_certuser)) {
            // 证书用户需先校验证书
            activity.signEnabled = true;
            if (!AppUtils.checkCert()) {
                AppUtils.showDownloadCertDialog(activity.context);
                return;
            }
        } else {
            activity.signEnabled = false;
        }

        // 支付金额+手续费
        String paymoney = Double.toString(MoneyMath.add2(activity.payAmountEdit.getText().toString()
            .trim(), activity.serviceFeeText.getText().toString()));

        // 判断是什么支付，是游典通还是余额
        if (activity.payMethodLabel.getSelectedIndex() == 0) {
            // 余额余额限制支付 提示
            if (AppUtils.isAmountGreater(paymoney,
                AppUtils.formatAmount(
                    AppSession.getInstance().getLogin().balance,
                    0))) {
                // Going over the balance only shows a toast. No request is sent and the screen
                // stays as it is.
                Toast.makeText(activity.context,
                    R.string.gotopaybank_error_nobalance_confirm,
                    Toast.LENGTH_SHORT).show();
            } else {

                activity.showProgressForResult(7,
                    R.string.gotopay_progress);
            }

        } else {
            // 判断选择游点通的单笔限额
            String limit = activity.ydtBankQuery.banks.get(activity.ydtBankLabel.getSelectedIndex()).charge_oncelimit;
            // 单笔限额为0时不判断限额
            if (!"0".equals(limit)) {
                if (AppUtils.isAmountGreater(paymoney, AppUtils.formatAmount(limit, 0))) {
                    Toast.makeText(activity.context,
                        R.string.gotopaybank_error_ydt_limit,
                        Toast.LENGTH_SHORT).show();
                } else {

                    activity.showProgressForResult(9,
                        R.string.gotopay_progress);
                }
            } else {

                activity.showProgressForResult(9,
                    R.string.gotopay_progress);
            }
        }
    }

}
