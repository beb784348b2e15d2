/*
 * Handles a tap on a bet-slip row by asking for confirmation in an alert dialog. The confirm
 * listener gets the row's position and view so it can remove that row and adjust the totals. The
 * cancel listener does nothing.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

import com.gardatec.android.view.ViewItemClickListener;

final class BetDeleteListener implements ViewItemClickListener {
    final LotteryBetActivity activity;

    BetDeleteListener(LotteryBetActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onViewItemClick(View v, final int position) {
        // 显示确认删除弹窗
        new AlertDialog.Builder(activity.context).
            setTitle(R.string.reminder).
            setMessage(R.string.lottery_delete_alert).
            setPositiveButton(R.string.ok, new BetDeleteConfirmListener(this, position, v)).
            setNegativeButton(R.string.cancel, new BetDeleteCancelListener(this)).
            create().show();
    }
}
