/*
 * Decides what the get-SMS button does for the selected ydt bank. The four FASTPAY types skip the
 * SMS step and start request 9 directly. Any other type starts request 11 to send a code.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.Bank;

final class GotoPayBankSmsClickListener implements View.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankSmsClickListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {

        // 游典通交易直接调确认接口，不用发短信
        Bank type = activity.ydtBankQuery.banks.get(activity.ydtBankLabel.getSelectedIndex());
        if ("FASTPAY_DEBIT_UNBIND".equals(type.type)
            || "FASTPAY_CREDIT_UNBIND".equals(type.type)
            || "FASTPAY_DEBIT".equals(type.type)
            || "FASTPAY_CREDIT".equals(type.type)) {
            activity.showProgressForResult(9, R.string.gotopay_progress);
        } else {

            activity.showProgressForResult(11, R.string.get_smscode_progress);
        }

    }

}
