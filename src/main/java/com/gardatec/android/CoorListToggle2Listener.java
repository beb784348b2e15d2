package com.gardatec.android;

import android.view.View;

final class CoorListToggle2Listener implements View.OnClickListener {
    final LotteryBuyCoorListActivity activity;

    CoorListToggle2Listener(LotteryBuyCoorListActivity activity0) {
        activity = activity0;
    }

    /**
     * Flips sortOrder between 2 and 3, and any other state becomes 2. The list is cleared so
     * loading starts over.
     */
    @Override
    public final void onClick(View v) {
        if (activity.sortOrder == 2) {
            activity.sortOrder = 3;
        } else {
            activity.sortOrder = 2;
        }
        activity.updateSortButtons();
        activity.coorsList = null;
        activity.queryCoors(true, R.string.query_list_progress);
    }
}
