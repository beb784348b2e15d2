package com.gardatec.android;

import android.view.View;

final class CoorListToggle2Listener implements View.OnClickListener {
    final LotteryBuyCoorListActivity activity;

    CoorListToggle2Listener(LotteryBuyCoorListActivity activity0) {
        activity = activity0;
    }

    /**
     * Flips filterState between 2 and 3, and any other state becomes 2. The list is cleared so
     * loading starts over.
     */
    @Override
    public final void onClick(View v) {
        if (activity.filterState == 2) {
            activity.filterState = 3;
        } else {
            activity.filterState = 2;
        }
        LotteryBuyCoorListActivity.reloadCoors(activity);
        activity.coorList = null;
        activity.loadList(true, R.string.query_list_progress);
    }
}
