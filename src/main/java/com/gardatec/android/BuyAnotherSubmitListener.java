/*
 * Checks the chase-purchase form in a fixed order and shows a toast for the first check that
 * fails. Only when every check passes does it start request 0 with the query progress message.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

final class BuyAnotherSubmitListener implements View.OnClickListener {
    final LotteryBuyAnotherActivity activity;

    BuyAnotherSubmitListener(LotteryBuyAnotherActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onClick(View v) {
        // Limits are at most 30 issues and a multiple of at most 50. These run before the
        // blank-field tests, so an over-limit value is reported even when another field is empty.
        if (activity.trackCount > 30) {
            Toast.makeText(activity.context, R.string.lottery_zhuihao_alert, Toast.LENGTH_LONG).show();
        } else if (activity.multiple > 50) {
            Toast.makeText(activity.context, R.string.lottery_beitou_alert, Toast.LENGTH_LONG).show();
        } else if (("").equals(activity.chaseAmountInput.getText().toString().trim())) {
            Toast.makeText(activity.context, R.string.lottery_zhuihao_min_alert, Toast.LENGTH_LONG).show();
        } else if (("").equals(activity.betAmountInput.getText().toString().trim())) {
            Toast.makeText(activity.context, R.string.lottery_beitou_min_alert, Toast.LENGTH_LONG).show();
        } else if (activity.totalAmount > 20000) {
            Toast.makeText(activity.context, R.string.lottery_over_money, Toast.LENGTH_LONG).show();
        } else {
            activity.showProgressForResult(0, R.string.lottery_query_prosses);
        }
    }
}
