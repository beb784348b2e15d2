/*
 * Submit handler for the RechargeYdtActivity form. With no bank it only shows a toast. Otherwise
 * it runs the certificate check, validates the password before the amount, and then compares the
 * amount in hundredths with the selected bank's charge_oncelimit. For the two unbound card types
 * it also requires a card number of at least 15 characters, a numeric phone of at least 11, the
 * agreement box ticked and, when must_bind is "1", the bind box ticked. Success starts background
 * operation 0.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.models.Bank;
import com.gardatec.android.models.Cl_Login;

/**
 * 提交按钮点击事件侦听器。<br>
 */
final class YdtSubmitListener implements View.OnClickListener {
    final RechargeYdtActivity activity;

    YdtSubmitListener( RechargeYdtActivity rechargeYdtActivity ) {
        this.activity = rechargeYdtActivity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( final View v ) {
        // When the activity has flagged noYdtBank, none of the checks run and only the
        // paycenter_noydt toast is shown.
        if ( !activity.noYdtBank ) {
            // 检查证书用户是否已安装证书 。
            final Cl_Login cl_login = AppSession.getInstance().getLogin();
            if ( "1".equals( cl_login.is_certuser )
                    && cl_login.currentCertID == null
                    && !AppUtils.checkCert() ) {
                // 用户未传有证书 。
                AppUtils.showDownloadCertDialog( activity );
            } else {
                // 验证金额有效性 。
                final int amtmsgid = InputValidator.checkMoney( activity.amountInput.getText()
                                                                                    .toString() );
                // 验证用户输入的密码是否正确。
                final int pwdmsgid = InputValidator.checkPassword( activity.passEdit.getText()
                                                                                    .toString() );
                // Both results were computed first, but the password error is reported ahead of
                // the amount error when both fail.
                if ( pwdmsgid > 0 ) {
                    Toast.makeText( activity,
                                    activity.getResources().getString( pwdmsgid ),
                                    Toast.LENGTH_LONG ).show();
                } else if ( amtmsgid > 0 ) {
                    Toast.makeText( activity,
                                    activity.getResources().getString( amtmsgid ),
                                    Toast.LENGTH_LONG ).show();

                } else {
                    // charge_oncelimit is parsed as a whole number; if it is missing or not an
                    // integer the exception is swallowed and maxvalue stays 0, so any positive
                    // amount then exceeds it.
                    int maxvalue = 0;
                    try {
                        maxvalue = Integer.parseInt( ( (Bank) activity.ydtBankQuery.banks.get( activity.bankInput.getSelectedIndex() ) ).charge_oncelimit );
                    } catch ( Exception ex ) {
                    }
                    // The typed amount is multiplied by 100, so the limit is in hundredths of the
                    // unit: with charge_oncelimit "50000", an amount of 500 becomes 50000.0 and
                    // passes, while 501 becomes 50100.0 and fails.
                    double value = 0;
                    try {

                        // 金额输入框内容 。
                        value = Double.parseDouble( activity.amountInput.getText().toString() ) * 100;
                    } catch ( Exception ex ) {
                    }
                    // Only amounts strictly greater than the limit are refused, so an amount
                    // exactly at the limit goes on.
                    if ( value > maxvalue ) {
                        Toast.makeText( activity, R.string.recharge_ydt_limit, Toast.LENGTH_LONG )
                                .show();
                    } else {
                        // 如果为新绑卡，验证银行卡信息格式。
                        final Bank bank = (Bank) activity.ydtBankQuery.banks.get( activity.bankInput.getSelectedIndex() );
                        if ( "FASTPAY_DEBIT_UNBIND".equals( bank.type )
                                || "FASTPAY_CREDIT_UNBIND".equals( bank.type ) ) {
                            // Card number and phone are trimmed first, so spaces around them
                            // neither count toward the minimum lengths nor break the numeric test.
                            final String cardNo = activity.cardNoEdit.getText()
                                                                     .toString()
                                                                     .trim();
                            final String phone = activity.cardPhoneEdit.getText()
                                                                       .toString()
                                                                       .trim();
                            // 卡号至少15位。
                            if ( cardNo.length() < 15 ) {
                                Toast.makeText( activity.context,
                                                R.string.enable_ydt_correct_bank_card,
                                                Toast.LENGTH_LONG ).show();
                                // Each failed check returns at once, so only the first problem is
                                // reported and nothing is submitted.
                                return;
                            }
                            // 手机号码至少11位 。
                            if ( phone.length() < 11 ) {
                                Toast.makeText( activity.context,
                                                R.string.enable_ydt_correct_phone,
                                                Toast.LENGTH_LONG ).show();
                                return;
                            }
                            // 检测手机是否是数字 。
                            try {
                                // Long.parseLong serves only as a digit test: a leading sign also
                                // parses, and a number longer than 19 digits throws and is
                                // refused.
                                Long.parseLong( phone );
                            } catch ( NumberFormatException ex ) {
                                Toast.makeText( activity.context,
                                                R.string.enable_ydt_correct_phone,
                                                Toast.LENGTH_LONG ).show();
                                return;
                            }
                            if ( !activity.fastbankCheckBox.isChecked() ) {
                                Toast.makeText( activity.context,
                                                R.string.paycenter_agreement_error,
                                                Toast.LENGTH_LONG ).show();
                                return;
                            }
                            // Binding is enforced only when must_bind is exactly "1"; the
                            // constant-first equals treats a null must_bind as optional.
                            if ( !activity.bindCheckBox.isChecked()
                                    && "1".equals( bank.must_bind ) ) {
                                Toast.makeText( activity.context,
                                                R.string.paycenter_bind_error,
                                                Toast.LENGTH_LONG ).show();
                                return;
                            }
                        }
                        // 提交服务器进行下订单 。
                        activity.showProgressForResult( 0, R.string.recharge_ydtpre_progress );
                    }
                }
            }
        } else {
            // 用户没有银行卡。
            Toast.makeText( activity, R.string.paycenter_noydt, Toast.LENGTH_LONG ).show();
        }
    }
}
