/*
 * Checks the typed SMS code and then confirms the payment. The four FASTPAY bank types go to
 * request 12 and every other bank type goes to request 10. A failed code check shows its error
 * toast and starts nothing.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.models.Bank;
import com.gardatec.android.util.InputValidator;

final class GotoPayBankSmsCheckClickListener implements View.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankSmsCheckClickListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {

        int resultId = InputValidator.checkActivePassword(activity.verifyCodeEdit.getText()
            .toString()
            .trim());
        if (resultId > 0) {
            Toast.makeText(activity.context, resultId, Toast.LENGTH_LONG).show();
        } else {
            // 判断是否是游典通交易
            Bank type = activity.ydtBankQuery.banks.get(activity.ydtBankLabel.getSelectedIndex());
            if ("FASTPAY_DEBIT_UNBIND".equals(type.type)
                || "FASTPAY_CREDIT_UNBIND".equals(type.type)
                || "FASTPAY_DEBIT".equals(type.type)
                || "FASTPAY_CREDIT".equals(type.type)) {
                activity.showProgressForResult(12, R.string.gotopay_progress);
            } else {

                activity.showProgressForResult(10, R.string.gotopay_progress);
            }
        }

    }

}
