package com.gardatec.android;

import android.view.View;

final class CoorListToggle3Listener implements View.OnClickListener {
    final LotteryBuyCoorListActivity activity;

    CoorListToggle3Listener(LotteryBuyCoorListActivity activity0) {
        activity = activity0; 
    }

    /**
     * Flips filterState between 4 and 5, and any other state becomes 4. The list is cleared so
     * loading starts over.
     */
    @Override
    public final void onClick(View v) {
        if (activity.filterState == 4) {
            activity.filterState = 5;
        } else {
            activity.filterState = 4;
        }
        LotteryBuyCoorListActivity.reloadCoors(activity);
        activity.coorList = null;
        activity.loadList(true, R.string.query_list_progress);
    }
}
