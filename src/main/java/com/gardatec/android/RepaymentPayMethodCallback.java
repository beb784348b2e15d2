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

    // Bank option: show its layout, fetch the bank list on first use, then fill the spinner once.
    // After that, toggle the agreement by card type.
    if (activity.payMethodSpinner.getText().toString().trim().equals(
        activity.getResources().getString(R.string.creditcard_pay_ydt)))

    {
      activity.ydtLayout.setVisibility(View.VISIBLE);
      activity.balanceLayout.setVisibility(View.GONE);

      if (activity.ydtBanks == null) {
        activity.startRequest(5, R.string.ydt_info_progress);
      } else if (activity.ydtBankSpinner.getItems() == null) {
        activity.fillYdtBanks();

      } else if (activity.ydtBanks != null && activity.ydtBanks.banks != null
          && activity.ydtBanks.banks.size() > 0) {

        Bank Bank = (Bank) activity.ydtBanks.banks.get(activity.ydtBankSpinner
            .getSelectedIndex());

        // Only unbound fast-pay cards show the agreement row.
        if ("FASTPAY_DEBIT_UNBIND".equals(Bank.type)
            || "FASTPAY_CREDIT_UNBIND".equals(Bank.type)) {
          activity.fastPayAgreementLayout.setVisibility(View.VISIBLE);
          activity.fastPayAgreementText.setVisibility(View.VISIBLE);
        } else {
          activity.fastPayAgreementLayout.setVisibility(View.GONE);
          activity.fastPayAgreementText.setVisibility(View.GONE);
        }

      }

    } else {
      // The balance option hides all bank and agreement views.
      activity.ydtLayout.setVisibility(View.GONE);
      activity.balanceLayout.setVisibility(View.VISIBLE);
      activity.fastPayAgreementLayout.setVisibility(View.GONE);
      activity.fastPayAgreementText.setVisibility(View.GONE);
    }
  }
}
