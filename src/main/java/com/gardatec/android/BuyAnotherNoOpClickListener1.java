/*
 * Dialog button listener for LotteryBuyAnotherActivity whose click does nothing, so the button
 * only closes the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class BuyAnotherNoOpClickListener1 implements DialogInterface.OnClickListener {
    final LotteryBuyAnotherActivity activity; 

    BuyAnotherNoOpClickListener1(LotteryBuyAnotherActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
