package com.gardatec.android;

import com.gardatec.android.view.ConfirmListener;

final class RepaymentDiscountSelectedCallback implements ConfirmListener {

  final CreditCardRepaymentActivity activity;

  RepaymentDiscountSelectedCallback(CreditCardRepaymentActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void confirm() {
    int id = activity.discountSpinner.getSelectedIndex();

    // Index 0 is "no discount", so list entries are offset by one: spinner index 3 reads
    // getDiscountAt(2).
    if (id == 0) {
      activity.discountMoney = 0;
      activity.discountCdkey = null;
      activity.discountRepayLimit = 0;
      activity.discountBankId = "0";
      activity.discountBankCardMd5 = "0";
    }

    else {

      // Amount and feelimit arrive in hundredths, so "500" becomes 5.0. Both must parse as
      // numbers.
      activity.discountMoney = Double.parseDouble(activity.discountList
          .getDiscountAt(id - 1).amount) / 100.00;

      activity.discountCdkey = activity.discountList.getDiscountAt(id - 1).cdkey;

      activity.discountRepayLimit = Double.parseDouble(activity.discountList
          .getDiscountAt(id - 1).feelimit) / 100.00;

      activity.discountBankId = activity.discountList.getDiscountAt(id - 1).bankid;

      activity.discountBankCardMd5 = activity.discountList.getDiscountAt(id - 1).bindcardmd5;
    }

    
    Object[] logArgs = {
        "selectedId = ",
        id,
        ",mDiscountMoney = ",
        activity.discountMoney,
        ",mDiscountCDKEY =  ",
        activity.discountCdkey, ", mDiscountRequireRepayLimit =",
        activity.discountRepayLimit, ", mDiscountBankId = ", activity.discountBankId,
        ", mDiscountBankCardMD5 = ", activity.discountBankCardMd5 };
    
  }
}
