/*
 * On confirm, sets the hint of the creator's own-share input to the minimum share count. That
 * count is the total shares times the selected percentage, rounded up. It falls back to 1 when the
 * total is not positive or not a number.
 */
package com.gardatec.android;

import com.gardatec.android.view.ConfirmListener;

final class CreateCoorHintUpdater implements ConfirmListener {
    final LotteryCreateCoorActivity activity;

    CreateCoorHintUpdater(LotteryCreateCoorActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void confirm() {
        try {
            int temp = Integer.parseInt(activity.totalStockInput.getText().toString());
            if (temp <= 0) {
                String hint = String.format(
                    activity.getResources().getString(R.string.lottery_create_buy_hint), "1");
                activity.selfInput.setHint(hint);
            } else {
                // The selected index is used directly as a percent, and 0 or below becomes 1%.
                int ratio = activity.commissionLabel.getSelectedIndex();
                if (ratio <= 0) {
                    ratio = 1;
                }
                // This is the ceiling of temp × ratio / 100. For example, 250 shares at 5% gives
                // 1250 / 100 = 12 with remainder 50, so the hint is 13.
                int min = temp * ratio / 100;
                int min2 = temp * ratio % 100;
                if (min2 > 0) {
                    min += 1;
                }
                String hint = String.format(
                    activity.getResources().getString(R.string.lottery_create_buy_hint),
                    Integer.toString(min));
                activity.selfInput.setHint(hint);
            }
        } catch (Exception e) {
            // A blank or non-numeric total gives the same hint of 1 as a total of 0 or below.
            String hint = String.format(
                activity.getResources().getString(R.string.lottery_create_buy_hint), "1");
            activity.selfInput.setHint(hint);
        }
    }
}
