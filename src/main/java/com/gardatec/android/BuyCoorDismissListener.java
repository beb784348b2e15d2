/*
 * Closes the activity's nickname dialog; nickDialog must already exist, since it is dereferenced
 * without a null check.
 */
package com.gardatec.android;

import android.view.View;

final class BuyCoorDismissListener implements View.OnClickListener {
    final LotteryBuyCoorActivity activity;

    BuyCoorDismissListener(LotteryBuyCoorActivity activity0) {
        activity = activity0;
    }
    
    @Override
    public final void onClick(View v) {
        activity.nickDialog.dismiss();
    }
}
