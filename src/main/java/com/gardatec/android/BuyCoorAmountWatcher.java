/*
 * Recomputes the displayed cost of a joint-purchase share count on every edit of the share field.
 * Empty or unparsable input shows 0.00.
 */
package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;

final class BuyCoorAmountWatcher implements TextWatcher {
    final LotteryBuyCoorActivity activity;

    BuyCoorAmountWatcher(LotteryBuyCoorActivity activity1) {
        activity = activity1;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Without loaded purchase data, the cost text is left untouched.
        if (activity.lotteryCoor != null) {
            try {
                if (("").equals(s.toString())) {
                    activity.moneyText.setText("0.00");
                } else {
                    // Cost is shares × fee per share, so 3 × "2.5" = 7.5 and is shown as 7.50.
                    // With the "#.00" pattern a cost below 1 loses its leading zero, so 0.5 shows
                    // as .50.
                    double fee = Integer.parseInt(s.toString()) *
                        Double.parseDouble(activity.lotteryCoor.feePerStroke);
                    DecimalFormat df = new DecimalFormat("#.00");
                    activity.moneyText.setText(df.format(fee));
                }
            } catch (Exception e) {
                activity.moneyText.setText("0.00");
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
