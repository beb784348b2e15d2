/*
 * Click handler that starts request 0 with the confirm progress message, the same step
 * BuyCoorBuyListener takes when the retcode is "0".
 */
package com.gardatec.android;

import android.view.View;

final class BuyCoorConfirmListener implements View.OnClickListener {
    final LotteryBuyCoorActivity activity;

    BuyCoorConfirmListener(LotteryBuyCoorActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onClick(View v) {
        activity.showProgressForResult(0, R.string.lottery_confirm_prosses);
    }
}
