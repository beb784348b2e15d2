/*
 * Runs when the pay-method choice is confirmed and shows the panel for that method by comparing
 * the label's text with the ydt string. For ydt it shows the ydt bank panel and, if ydt data was
 * never loaded, starts request 8. Otherwise it rebuilds the bank names or shows the card and phone
 * rows, which appear only for unbound fastpay banks. For any other text it hides every ydt row and
 * shows the balance panel.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.Bank;
import com.gardatec.android.view.ConfirmListener;

/**
 * bank tab隐藏和显示
 */
final class GotoPayBankTabListener implements ConfirmListener {

    final GotoPayBankActivity activity;

    GotoPayBankTabListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void confirm() {
        if (activity.payMethodLabel.getText()
            .toString()
            .trim()
            .equals(activity.getResources().getString(R.string.gotopaybank_pay_ydt))) {
            activity.ydtBankLayout.setVisibility(View.VISIBLE);
            activity.balanceLayout.setVisibility(View.GONE);
            // 判断是否已获取游点通基本信息
            if (activity.ydtBankQuery == null) {
                // 没有获取过游典通信息
                activity.showProgressForResult(8, R.string.ydt_info_progress);
            } else {// 获取过游典通信息 如果没有信息在重新获取
                // With no items the bank list is rebuilt; otherwise the card and phone rows
                // appear only for the two unbound fastpay types.
                if (activity.ydtBankLabel.getItems() == null) {
                    activity.fillYdtBankNames();
                } else if (activity.ydtBankQuery != null
                    && activity.ydtBankQuery.banks != null
                    && activity.ydtBankQuery.banks.size() > 0) {
                    Bank type = activity.ydtBankQuery.banks.get(activity.ydtBankLabel.getSelectedIndex());
                    if ("FASTPAY_DEBIT_UNBIND".equals(type.type)
                        || "FASTPAY_CREDIT_UNBIND".equals(type.type)) {
                        activity.fastInputLayout.setVisibility(View.VISIBLE);
                        activity.checkLayout
                            .setVisibility(View.VISIBLE);
                    } else {
                        activity.fastInputLayout.setVisibility(View.GONE);
                        activity.checkLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            activity.fastInputLayout.setVisibility(View.GONE);
            activity.checkLayout.setVisibility(View.GONE);
            activity.ydtBankLayout.setVisibility(View.GONE);
            activity.balanceLayout.setVisibility(View.VISIBLE);
        }
    }

}
