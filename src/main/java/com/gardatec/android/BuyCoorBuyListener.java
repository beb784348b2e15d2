/*
 * Handles the joint-purchase buy button. It reads the cost shown by BuyCoorAmountWatcher and
 * checks the share count against the shares still left. It then chooses the next step from the
 * cached user info returned by AppSession. Any failed check shows a toast and stops there.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.models.LotteryUserInfo;

final class BuyCoorBuyListener implements View.OnClickListener {
    final LotteryBuyCoorActivity activity;

    BuyCoorBuyListener(LotteryBuyCoorActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onClick(View v) {
        // If the cost text doesn't parse, fee stays 0, which leads to the too-small toast at the
        // end.
        double fee = 0.0d;
        try {
            fee = Double.parseDouble(activity.moneyText.getText().toString());
        } catch (Exception e) {
        }
        try {
            // A blank or non-numeric share count, or an unparsable leaveStroke, falls to the catch
            // and shows the wrong-count toast.
            int stroke = Integer.parseInt(activity.strokeInput.getText().toString());
            int leak = Integer.parseInt(activity.lotteryCoor.leaveStroke);
            // Buying exactly the remaining count is allowed. For example, with 5 left, 5 passes
            // and 6 is rejected.
            if (stroke > leak) {
                Toast.makeText(activity.context, R.string.lottery_buy_coor_big_fenshu, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(activity.context, R.string.lottery_buy_coor_wrong_fenshu, Toast.LENGTH_LONG).show();
            return;
        }
        // Branches on the user info retcode: "66221184" shows the nickname dialog and sets
        // needsConfirm, "0" shows confirm progress 0, and anything else, or no info, shows query
        // progress 2.
        if (fee > 0.0d) {
            // The cached info can be null when no user query has run yet. That case takes the same
            // query path as an unknown retcode.
            LotteryUserInfo info = AppSession.getInstance().getLotteryUserInfo();
            if (info != null) {
                if ("66221184".equals(info.retcode)) {
                    activity.showNickDialog();
                    activity.needsConfirm = true;
                } else if ("0".equals(info.retcode)) {
                    activity.showProgressForResult(0, R.string.lottery_confirm_prosses);
                } else {
                    activity.showProgressForResult(2, R.string.lottery_query_user_prosses);
                }
            } else {
                activity.showProgressForResult(2, R.string.lottery_query_user_prosses);
            }
        } else {
            Toast.makeText(activity.context, R.string.lottery_buy_coor_small_fenshu, Toast.LENGTH_LONG).show();
        }
    }
}
