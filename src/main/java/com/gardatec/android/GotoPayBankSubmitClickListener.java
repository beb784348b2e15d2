/*
 * Checks the whole second page of the bank payment form and, when every check passes, fills the
 * confirmation texts and starts request 6. The checks run in a fixed order, and each one shows a
 * toast and stops on failure: a ydt method with no ydt bank, the amount's format and sign, the
 * balance or ydt single-payment limit, the order limit, the memo length, the pay password, and,
 * for unbound fastpay banks, the card, the phone and the agreement boxes. Only after all of them
 * does it write bankText, accountText and the other summary views.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.models.Bank;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;

/**
 * 确认提交网银支付
 */
final class GotoPayBankSubmitClickListener implements View.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankSubmitClickListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {

        // The method and the bank are compared by their visible text. Choosing ydt while the bank
        // label shows the empty-list placeholder string blocks the payment before any amount
        // check.
        if (activity.payMethodLabel
            .getText()
            .toString()
            .trim()
            .equals(activity.getResources()
                .getString(R.string.gotopaybank_pay_ydt))
            && activity.ydtBankLabel
                .getText()
                .toString()
                .trim()
                .equals(activity.getResources().getString(R.string.gotopay_arraynull))) {
            Toast.makeText(activity.context, R.string.paycenter_noydt, Toast.LENGTH_LONG).show();
        } else {
            // 支付时金额
            String paymoney = activity.payAmountEdit.getText().toString().trim();
            // checkMoney returns a positive string resource id on a format error. The next check
            // lets only a positive amount through, so an amount of 0 is refused.
            int resultId = InputValidator.checkMoney(paymoney);
            if (resultId > 0) {
                Toast.makeText(activity.context, resultId, Toast.LENGTH_LONG).show();
            } else if (!AppUtils.isAmountGreater(paymoney, "0")) {
                // 支付金额必须大于0
                Toast.makeText(activity.context,
                    R.string.gotopaybank_error_paymoney,
                    Toast.LENGTH_LONG).show();
            } else { // 支付金额正常
                // The limit checks sit in a try block. An exception thrown inside it is printed,
                // and checking goes on with the memo and the password.
                try {
                    if (activity.payMethodLabel.getSelectedIndex() == 0) {
                        // 余额余额限制支付 提示
                        if (AppUtils.isAmountGreater(paymoney,
                            AppUtils.formatAmount(
                                AppSession.getInstance()
                                    .getLogin().balance, 0))) {
                            Toast.makeText(activity.context,
                                R.string.gotopaybank_error_nobalance,
                                Toast.LENGTH_SHORT).show();
                            activity.payAmountEdit.requestFocus();
                            return;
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

                                activity.payAmountEdit.requestFocus();
                                return;
                            }
                        }
                    }
                    // 检测订单限额
                    if (AppUtils.isAmountGreater(paymoney,
                        AppUtils.formatAmount(activity.payBankList.order_limit, 0))) {
                        Toast.makeText(activity.context,
                            activity.getResources()
                                .getString(R.string.gotopaybank_error_paymoney_limit)
                                + AppUtils.formatAmount(activity.payBankList.order_limit,
                                    0) + activity.getResources().getString(R.string.yuan),
                            Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // 备注 如果不为空 进行长度校验
                String remark = activity.memoEditText.getText().toString().trim();
                // A trimmed memo of 81 or more characters is refused and focus returns to the memo
                // field. An empty memo passes.
                if (remark != null && remark.length() > 80) {
                    Toast.makeText(activity.context,
                        R.string.alert_gotopay_remark_limit,
                        Toast.LENGTH_LONG).show();
                    activity.memoEditText.requestFocus();
                } else {
                    // 支付密码
                    String activePW = activity.payPasswordInput.getText().toString().trim();
                    resultId = InputValidator.checkPassword(activePW);
                    // The test is != 0, so any non-zero result from checkPassword counts as an
                    // error, not only a positive id.
                    if (resultId != 0) {
                        Toast.makeText(activity.context, resultId, Toast.LENGTH_LONG).show();
                        activity.payPasswordInput.requestFocus();
                    } else { // 各项支付信息都合法

                        // 检验游典通是否需要绑定信息
                        if (activity.payMethodLabel.getSelectedIndex() != 0) {
                            Bank type = activity.ydtBankQuery.banks.get(activity.ydtBankLabel.getSelectedIndex());
                            if ("FASTPAY_DEBIT_UNBIND".equals(type.type)
                                || "FASTPAY_CREDIT_UNBIND".equals(type.type)) {
                                String bankCard = activity.cardNoEdit.getText().toString().trim();
                                String phoneNumber = activity.cardPhoneEdit.getText().toString().trim();
                                // The card needs at least 15 characters and the phone at least 11,
                                // and the phone must also parse as a long. So 11 characters that
                                // include a letter are refused.
                                if (bankCard.length() < 15) {
                                    Toast.makeText(activity.context,
                                        R.string.enable_ydt_correct_bank_card,
                                        Toast.LENGTH_LONG).show();
                                    return;
                                } else if (phoneNumber.length() < 11) {
                                    Toast.makeText(activity.context,
                                        R.string.enable_ydt_correct_phone,
                                        Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    try {
                                        Long.parseLong(phoneNumber);
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(activity.context,
                                            R.string.enable_ydt_correct_phone,
                                            Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }



                                // The agreement box is always required here; bindCheckBox is required
                                // only when the bank's must_bind is "1".
                                if (!activity.fastbankCheckBox.isChecked()) {
                                    Toast.makeText(activity.context,
                                        R.string.paycenter_agreement_error,
                                        Toast.LENGTH_LONG).show();
                                    return;
                                } else if (!activity.bindCheckBox.isChecked()
                                    && "1".equals(type.must_bind)) {
                                    Toast.makeText(activity.context,
                                        R.string.paycenter_bind_error,
                                        Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }

                        // In history mode the confirmation shows the masked history card instead
                        // of the typed one.
                        activity.bankText.setText(activity.bankName);

                        if (activity.payMode == 0) {
                            activity.accountText.setText(activity.bankId);
                        } else {
                            activity.accountText.setText(activity.cardIdHistoryText.getText());
                        }
                        activity.nameText.setText(activity.bankUserName);
                        activity.payMethodText.setText(activity.payMethodLabel.getText());
                        // paySumText shows the typed amount without the service fee.
                        activity.paySumText.setText(paymoney);
                        String message;
                        // arriveTimeLabel index 0 fills the warning hint with the
                        // more-than-one-day text. Any other index uses the today text.
                        if (activity.arriveTimeLabel.getSelectedIndex() == 0) {
                            message = String.format(activity.getResources()
                                .getString(R.string.gotopaybank_warning_hint),
                                activity.getResources()
                                    .getString(R.string.gotopaybank_morethan_one_day));
                        } else {
                            message = String.format(activity.getResources()
                                .getString(R.string.gotopaybank_warning_hint),
                                activity.getResources()
                                    .getString(R.string.gotopaybank_today));
                        }
                        activity.confirmHintText.setText(message);
                        // Request 6 starts only here, after every check has passed and every
                        // confirmation field has been set.
                        activity.showProgressForResult(6,
                            R.string.bank_info_progress);
                    }

                }
            }
        }
    }

}
