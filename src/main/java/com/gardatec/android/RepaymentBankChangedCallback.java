/*
 * Runs after a bank is picked in the ydt bank label. It shows the fast-input and check layouts
 * only for the two unbound fast-pay types, then colours the label text in two parts.
 */
package com.gardatec.android;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.gardatec.android.models.Bank;
import com.gardatec.android.view.ConfirmListener;

final class RepaymentBankChangedCallback implements ConfirmListener {

  final CreditCardRepaymentActivity activity;

  RepaymentBankChangedCallback(CreditCardRepaymentActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void confirm() {
    // The label's selected index must be a valid position in ydtBankQuery.banks.
    Bank Bank = (Bank) activity.ydtBankQuery.banks.get(activity.ydtBankLabel.getSelectedIndex());

    // Bound fast-pay types, and any other type, hide both layouts.
    if ("FASTPAY_DEBIT_UNBIND".equals(Bank.type)
        || "FASTPAY_CREDIT_UNBIND".equals(Bank.type)) {
      activity.fastInputLayout.setVisibility(View.VISIBLE);
      activity.checkLayout.setVisibility(View.VISIBLE);
    } else {
      activity.fastInputLayout.setVisibility(View.GONE);
      activity.checkLayout.setVisibility(View.GONE);
    }

    // color the bank name and the bracketed part of the label differently
    if (activity.ydtBankLabel.getText().toString().indexOf('(') > 0) {
      // The cast needs the label to hold Spannable text. The check above needs text before '(', so
      // a label that starts with '(' or has none keeps its colours. Example: "ABC(1234)" has '('
      // at 3, so span 0 to 3 is edit_blue and span 3 to 9 is money_color.
      Spannable tv1 = (Spannable) activity.ydtBankLabel.getText();
      tv1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
          R.color.edit_blue)), 0, activity.ydtBankLabel.getText().toString()
          .indexOf('('), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      tv1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
          R.color.money_color)), activity.ydtBankLabel.getText().toString().indexOf('('),
          tv1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
  }
}
