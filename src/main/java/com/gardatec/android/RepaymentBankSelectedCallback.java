/*
 * Runs after a bank is picked in the repayment bank label. It rebuilds the form from that bank's
 * entry: which repay methods are offered, the amount hint with the bank's daily limit, and the
 * time hint with the bank's days value.
 */
package com.gardatec.android;

import com.gardatec.android.models.CreditcardBank;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.view.ConfirmListener;

final class RepaymentBankSelectedCallback implements ConfirmListener {

  final CreditCardRepaymentActivity activity;

  RepaymentBankSelectedCallback(CreditCardRepaymentActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void confirm() {
    int id = activity.bankLabel.getSelectedIndex();
    // Without a loaded bank list, nothing on the form changes.
    if (activity.bankList != null && activity.bankList.banks != null) {

      // Each flag counts as set only when it is exactly "1". Example: balance "1" and ydt "0"
      // offers only balance; both "1" offers balance first, then ydt.
      boolean payByBalance = "1".equals(((CreditcardBank) activity.bankList.banks.get(id)).balance_flag);
      boolean payByYDT = "1".equals(((CreditcardBank) activity.bankList.banks.get(id)).ydt_flag);

      Object[] balanceLogArgs = { "payByBalance = ", payByBalance };
      Object[] ydtLogArgs = { "payByYDT = ", payByYDT };

      // When neither flag is set, no branch runs and the method label keeps its previous items.
      if (payByBalance && !payByYDT) {

        final String[] paywayStr = { activity.context.getResources().getString(
            R.string.creditcard_pay_balance) };
        activity.repayMethodLabel.setItems(paywayStr);
      } else if (!payByBalance && payByYDT) {

        final String[] paywayStr = { activity.context.getResources().getString(
            R.string.creditcard_pay_ydt) };

        activity.repayMethodLabel.setItems(paywayStr);

      } else if (payByBalance && payByYDT) {

        final String[] paywayStr = {
            activity.context.getResources().getString(
                R.string.creditcard_pay_balance),
            activity.context.getResources().getString(R.string.creditcard_pay_ydt) };

        activity.repayMethodLabel.setItems(paywayStr);

      }


      // day_limit goes through formatAmount with argument 0 and is appended to the hint text.
      activity.amountEdit.setHint(activity.context.getResources().getString(
          R.string.creditcard_amount_hint)
          + AppUtils.formatAmount(
              ((CreditcardBank) activity.bankList.banks.get(id)).day_limit, 0));

      activity.confirmHintText.setText(activity.getResources().getString(
          R.string.creditcard_hint_time)
          + ((CreditcardBank) activity.bankList.banks.get(id)).days);
    }
  }
}
