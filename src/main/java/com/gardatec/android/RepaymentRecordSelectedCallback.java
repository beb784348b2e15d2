/*
 * Applies the selected history card to the form, or shows the empty-list text when there is no
 * card to choose.
 */
package com.gardatec.android;

import com.gardatec.android.models.CreditcardRecord;
import com.gardatec.android.view.ConfirmListener;

final class RepaymentRecordSelectedCallback implements ConfirmListener {

  final CreditCardRepaymentActivity activity;

  RepaymentRecordSelectedCallback(CreditCardRepaymentActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void confirm() {
    int id = activity.historyBankLabel.getSelectedIndex();
    // When the label shows the empty-list string, both text views show that string too and no
    // record is read from historyCards.
    if (activity.historyBankLabel.getText().toString().equals(
        activity.getResources().getString(R.string.gotopay_arraynull))) {
      activity.accountHistoryText.setText(activity.getResources().getString(
          R.string.gotopay_arraynull));
      activity.nameHistoryText.setText(activity.getResources().getString(
          R.string.gotopay_arraynull));
    } else {
      // bankLabel is set to the card's bank name as well, since the confirm step reads bankLabel
      // for the time hint in either mode.
      activity.bankLabel.setSelectedText(((CreditcardRecord) activity.historyCards.records
          .get(id)).bank_name);
      activity.accountHistoryText.setText(((CreditcardRecord) activity.historyCards.records
          .get(id)).creditcard_id);
      activity.nameHistoryText.setText(((CreditcardRecord) activity.historyCards.records
          .get(id)).true_name);
    }
    
  }
}
