/*
 * Dialog button listener for LotteryBuyCoorActivity with an empty click handler, so pressing the
 * button only closes the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class BuyCoorNoOpClickListener implements DialogInterface.OnClickListener {
    final LotteryBuyCoorActivity activity; 

    BuyCoorNoOpClickListener(LotteryBuyCoorActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
