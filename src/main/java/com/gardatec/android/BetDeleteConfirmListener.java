/*
 * Confirm button of the bet-delete dialog. It removes the tapped slip row, subtracts that row's
 * bets and cost from the activity totals, then shows the new totals.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.View;

final class BetDeleteConfirmListener implements DialogInterface.OnClickListener {
    final BetDeleteListener owner;
    private final int position;
    private final View view;

    BetDeleteConfirmListener(BetDeleteListener owner0, int position0, View view0) {
        owner = owner0;
        position = position0;
        view = view0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The position is used as the number of bets removed, and cost is bets × 2 × issue count ×
        // multiple. For example, position 3, 2 issues and multiple 1 gives 3 × 2 × 2 × 1 = 12.
        int diff = position * 2 * owner.activity.chaseIssueCount * owner.activity.multiple;
        owner.activity.betCount = owner.activity.betCount - position;
        owner.activity.totalMoney = owner.activity.totalMoney - diff;
        owner.activity.slipPanel.removeView(view);
        owner.activity.bettingMoneyView.setText(Integer.toString(owner.activity.totalMoney));
        owner.activity.betCountView.setText(Integer.toString(owner.activity.betCount));
    }
}
