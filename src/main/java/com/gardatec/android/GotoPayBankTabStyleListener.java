/*
 * Runs when a ydt bank is confirmed. It shows the card and phone input rows only for the two
 * unbound fastpay types, then colours the label text. When the text contains '(' after its first
 * character, the part before it gets edit_blue and the part from '(' to the end gets money_color.
 */
package com.gardatec.android;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.gardatec.android.models.Bank;
import com.gardatec.android.view.ConfirmListener;

/**
 * bank tab变色
 */
final class GotoPayBankTabStyleListener implements ConfirmListener {

    final GotoPayBankActivity activity;

    GotoPayBankTabStyleListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void confirm() {
        // ydtBankQuery.banks must already be loaded and contain the selected index.
        Bank type = activity.ydtBankQuery.banks.get(activity.ydtBankLabel.getSelectedIndex());
        if ("FASTPAY_DEBIT_UNBIND".equals(type.type)
            || "FASTPAY_CREDIT_UNBIND".equals(type.type)) {
            activity.fastInputLayout.setVisibility(View.VISIBLE);
            activity.checkLayout.setVisibility(View.VISIBLE);
        } else {
            activity.fastInputLayout.setVisibility(View.GONE);
            activity.checkLayout.setVisibility(View.GONE);
        }
        // 金额变色
        if (activity.ydtBankLabel.getText().toString().indexOf('(') > 0) {
            Spannable sp = (Spannable) activity.ydtBankLabel.getText();
            sp.setSpan(new ForegroundColorSpan(activity.getResources()
                .getColor(R.color.edit_blue)), 0, activity.ydtBankLabel.getText()
                .toString()
                .indexOf('('), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(activity.getResources()
                .getColor(R.color.money_color)), activity.ydtBankLabel.getText()
                .toString()
                .indexOf('('),
                sp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
