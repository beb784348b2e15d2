/*
 * Swaps the purchase details for the bet-code view by hiding the main scroll view and the bottom
 * bar, then showing the bet-code scroll view.
 */
package com.gardatec.android;

import android.view.View;

final class BuyCoorShowPanelListener implements View.OnClickListener {
    final LotteryBuyCoorActivity activity;

    BuyCoorShowPanelListener(LotteryBuyCoorActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onClick(View v) {
        activity.scrollView.setVisibility(View.GONE);
        activity.bottomLayout.setVisibility(View.GONE);
        activity.betCodeScroll.setVisibility(View.VISIBLE);
    }
}
