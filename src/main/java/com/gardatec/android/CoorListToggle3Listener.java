package com.gardatec.android;

import android.view.View;

final class CoorListToggle3Listener implements View.OnClickListener {
    final LotteryBuyCoorListActivity activity;

    CoorListToggle3Listener(LotteryBuyCoorListActivity activity0) {
        activity = activity0; 
    }

    /**
     * Flips sortOrder between 4 and 5, and any other state becomes 4. The list is cleared so
     * loading starts over.
     */
    @Override
    public final void onClick(View v) {
        if (activity.sortOrder == 4) {
            activity.sortOrder = 5;
        } else {
            activity.sortOrder = 4;
        }
        activity.updateSortButtons();
        activity.coorsList = null;
        activity.queryCoors(true, R.string.query_list_progress);
    }
}
