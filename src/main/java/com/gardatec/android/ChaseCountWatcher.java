/*
 * Keeps trackCount and the displayed total in step with the chase-count field. Values below 1
 * become 1, and the last valid count is written back when parsing fails.
 */
package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

final class ChaseCountWatcher implements TextWatcher {
    final LotteryBuyAnotherActivity activity;

    ChaseCountWatcher(LotteryBuyAnotherActivity activity0) {
        activity = activity0;
    }
    
    @Override
    public final void afterTextChanged(Editable s) {
        try {
            if (("").equals(s.toString())) {
                // An empty field resets the count to 1 but leaves totalAmount and the fee text as
                // they were.
                activity.trackCount = 1;
            } else {
                int temp = Integer.parseInt(activity.chaseAmountInput.getText().toString());
                if (temp <= 0) {
                    // This setText runs the watcher again with "1", which then parses cleanly.
                    activity.chaseAmountInput.setText("1");
                    temp = 1;
                }
                activity.trackCount = temp;
                // For example, 3 issues × 2 units × 5 multiple = 30.
                activity.totalAmount = activity.trackCount * activity.betUnits * activity.multiple;
                activity.feeView.setText(Integer.toString(activity.totalAmount));
            }
        } catch (Exception e) {
            // Text that isn't an int, such as a value past Integer.MAX_VALUE, reverts to the last
            // count. That setText also runs the watcher again.
            activity.chaseAmountInput.setText(Integer.toString(activity.trackCount));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
