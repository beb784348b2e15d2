package com.gardatec.android;

import android.view.View;

final class CoorListToggle1Listener implements View.OnClickListener {
    final LotteryBuyCoorListActivity activity;

    CoorListToggle1Listener(LotteryBuyCoorListActivity activity0) {
        activity = activity0;
    }

    /**
     * Flips sortOrder between 0 and 1, and any other state becomes 0. The list is cleared so
     * loading starts over.
     */
    @Override
    public final void onClick(View v) {
        if (activity.sortOrder == 0) {
            activity.sortOrder = 1;
        } else {
            activity.sortOrder = 0;
        }
        activity.updateSortButtons();
        activity.coorsList = null;
        activity.queryCoors(true, R.string.query_list_progress);
    }
}
