package com.gardatec.android;

import android.view.View;

final class CoorListResetListener implements View.OnClickListener {
    final LotteryBuyCoorListActivity activity;

    CoorListResetListener(LotteryBuyCoorListActivity activity0) {
        activity = activity0;
    }

    /**
     * Drops the list and reloads from the start, hiding the filter panel and showing the list.
     */
    @Override
    public final void onClick(View v) {
        activity.coorsList = null;
        activity.queryCoors(true, R.string.query_list_progress);
        activity.selectLayout.setVisibility(View.GONE);
        activity.listLayout.setVisibility(View.VISIBLE);
    }
}
