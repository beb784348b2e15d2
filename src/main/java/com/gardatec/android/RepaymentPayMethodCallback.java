/*
 * Runs after a repay method is picked and shows either the ydt bank section or the balance
 * section, loading or filling the ydt bank data when needed.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.Bank;
import com.gardatec.android.view.ConfirmListener;

final class RepaymentPayMethodCallback implements ConfirmListener {

  final CreditCardRepaymentActivity activity;

  RepaymentPayMethodCallback(CreditCardRepaymentActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void confirm() {

    // The method is chosen by comparing the label text with the ydt string; any other text counts
    // as balance.
    if (activity.repayMethodLabel.getText().toString().trim().equals(
        activity.getResources().getString(R.string.creditcard_pay_ydt)))

    {
      activity.ydtBankLayout.setVisibility(View.VISIBLE);
      activity.balanceLayout.setVisibility(View.GONE);

      // With no bank query yet, request 5 is started; with a query but an unfilled label,
      // updateYdtBanks fills it; only when both exist and the list is non-empty are the fast-input
      // layouts recomputed.
      if (activity.ydtBankQuery == null) {
        activity.showProgressForResult(5, R.string.ydt_info_progress);
      } else if (activity.ydtBankLabel.getItems() == null) {
        activity.updateYdtBanks();

      } else if (activity.ydtBankQuery != null && activity.ydtBankQuery.banks != null
          && activity.ydtBankQuery.banks.size() > 0) {

        Bank Bank = (Bank) activity.ydtBankQuery.banks.get(activity.ydtBankLabel
            .getSelectedIndex());

        // Same rule as RepaymentBankChangedCallback: only the two unbound types show the
        // fast-input and check layouts.
        if ("FASTPAY_DEBIT_UNBIND".equals(Bank.type)
            || "FASTPAY_CREDIT_UNBIND".equals(Bank.type)) {
          activity.fastInputLayout.setVisibility(View.VISIBLE);
          activity.checkLayout.setVisibility(View.VISIBLE);
        } else {
          activity.fastInputLayout.setVisibility(View.GONE);
          activity.checkLayout.setVisibility(View.GONE);
        }

      }

    } else {
      // Balance hides the ydt section and both fast-input layouts.
      activity.ydtBankLayout.setVisibility(View.GONE);
      activity.balanceLayout.setVisibility(View.VISIBLE);
      activity.fastInputLayout.setVisibility(View.GONE);
      activity.checkLayout.setVisibility(View.GONE);
    }
  }
}
