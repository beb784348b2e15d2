/*
 * Checks the typed amount and, when the bank list is loaded and non-empty, starts the bank
 * recharge through the activity's progress flow with code 0. Every failure shows a long toast
 * instead.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.InputValidator;

final class BankRechargeClickListener implements View.OnClickListener {
    final RechargeBankActivity activity;

    BankRechargeClickListener(RechargeBankActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // checkMoney returns a string resource id for the problem when positive, or zero or less
        // when the amount is acceptable; a positive value is shown as the toast message below.
        int validateType = InputValidator.checkMoney(activity.amountInput.getText().toString());
        if (activity.bankQueryResult != null && activity.bankQueryResult.banks != null) {
            if (activity.bankQueryResult.banks.size() != 0) {
                if (validateType > 0) {
                    Toast.makeText(activity, activity.getResources().getString(validateType), Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(activity.amountInput.getText().toString()) > 5000.0d) {
                    Toast.makeText(activity.context, R.string.rechargebank_amountlimit, Toast.LENGTH_LONG).show();
                } else {
                    activity.showProgressForResult(0, R.string.bank_recharge_progress);
                }
            } else {
                Toast.makeText(activity.context, (int) R.string.paycenter_nobank, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.context, (int) R.string.paycenter_nobank, Toast.LENGTH_LONG).show();
        }
    }
}
