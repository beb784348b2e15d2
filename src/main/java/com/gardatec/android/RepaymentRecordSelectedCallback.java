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
    int id = activity.recordSpinner.getSelectedIndex();
    // The placeholder text means there are no saved records, so the fields show that text instead
    // of indexing into the list.
    if (activity.recordSpinner.getText().toString().equals(
        activity.getResources().getString(R.string.gotopay_arraynull))) {
      activity.recordCardNumberText.setText(activity.getResources().getString(
          R.string.gotopay_arraynull));
      activity.recordHolderText.setText(activity.getResources().getString(
          R.string.gotopay_arraynull));
    } else {
      // Selecting the record also moves the bank spinner to its bank, which later steps read by
      // index.
      activity.bankSpinner.selectItem(((CreditcardRecord) activity.recordList.records
          .get(id)).bank_name);
      activity.recordCardNumberText.setText(((CreditcardRecord) activity.recordList.records
          .get(id)).creditcard_id);
      activity.recordHolderText.setText(((CreditcardRecord) activity.recordList.records
          .get(id)).true_name);
    }
    
  }
}
