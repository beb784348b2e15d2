/*
 * Keeps multiple and the displayed total in step with the bet-multiple field, in the same way
 * ChaseCountWatcher handles the chase count. Values below 1 become 1, and the last valid multiple
 * is restored on a parse error.
 */
package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

final class MultipleCountWatcher implements TextWatcher {

    final LotteryBuyAnotherActivity activity;

    MultipleCountWatcher(LotteryBuyAnotherActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        try {
            if (("").equals(s.toString())) {
                // An empty field sets multiple to 1 without recomputing totalAmount or the fee
                // text.
                activity.multiple = 1;
            } else {
                int temp = Integer.parseInt(activity.betAmountInput.getText().toString());
                if (temp <= 0) {
                    // This setText runs the watcher again with "1".
                    activity.betAmountInput.setText("1");
                    temp = 1;
                }
                activity.multiple = temp;
                // For example, multiple 4 × 2 units × 3 issues = 24.
                activity.totalAmount = activity.multiple * activity.betUnits * activity.trackCount;
                activity.feeView.setText(Integer.toString(activity.totalAmount));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Typing something like 99999999999 overflows int parsing and reverts to the previous
            // multiple. The setText runs the watcher again with that valid value.
            activity.betAmountInput.setText(Integer.toString(activity.multiple));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
