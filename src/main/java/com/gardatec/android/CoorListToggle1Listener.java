package com.gardatec.android;

import android.view.View;

final class CoorListToggle1Listener implements View.OnClickListener {
    final LotteryBuyCoorListActivity activity;

    CoorListToggle1Listener(LotteryBuyCoorListActivity activity0) {
        activity = activity0;
    }

    /**
     * Flips filterState between 0 and 1, and any other state becomes 0. The list is cleared so
     * loading starts over.
     */
    @Override
    public final void onClick(View v) {
        if (activity.filterState == 0) {
            activity.filterState = 1;
        } else {
            activity.filterState = 0;
        }
        LotteryBuyCoorListActivity.reloadCoors(activity);
        activity.coorList = null;
        activity.loadList(true, R.string.query_list_progress);
    }
}
