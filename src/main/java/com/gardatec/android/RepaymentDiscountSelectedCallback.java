/*
 * When the discount label is confirmed, copies the chosen discount's amount, key, fee limit, bank
 * id and card value into the activity's discount fields.
 */
package com.gardatec.android;

import com.gardatec.android.view.ConfirmListener;

final class RepaymentDiscountSelectedCallback implements ConfirmListener {

  final CreditCardRepaymentActivity activity;

  RepaymentDiscountSelectedCallback(CreditCardRepaymentActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void confirm() {
    int id = activity.discountLabel.getSelectedIndex();

    // Index 0 is the no-discount entry: both amounts become 0, the key is cleared and the bank and
    // card fields become "0".
    if (id == 0) {
      activity.discountRate = 0;
      activity.cdkey = null;
      activity.discountLimit = 0;
      activity.discountBankType = "0";
      activity.discountCardMd5 = "0";
    }

    else {

      // Label entries sit one place after their discountList entries because of that first entry,
      // hence id - 1. Amount text is divided by 100: "500" becomes 5.0.
      activity.discountRate = Double.parseDouble(activity.discountList
          .getDiscountAt(id - 1).amount) / 100.00;

      activity.cdkey = activity.discountList.getDiscountAt(id - 1).cdkey;

      activity.discountLimit = Double.parseDouble(activity.discountList
          .getDiscountAt(id - 1).feelimit) / 100.00;

      activity.discountBankType = activity.discountList.getDiscountAt(id - 1).bankid;

      activity.discountCardMd5 = activity.discountList.getDiscountAt(id - 1).bindcardmd5;
    }

    
    Object[] logArgs = {
        "selectedId = ",
        id,
        ",mDiscountMoney = ",
        activity.discountRate,
        ",mDiscountCDKEY =  ",
        activity.cdkey, ", mDiscountRequireRepayLimit =",
        activity.discountLimit, ", mDiscountBankId = ", activity.discountBankType,
        ", mDiscountBankCardMD5 = ", activity.discountCardMd5 };
    
  }
}
