package com.gardatec.android;

import android.view.View;

final class CoorListResetListener implements View.OnClickListener {
    final LotteryBuyCoorListActivity activity;

    CoorListResetListener(LotteryBuyCoorListActivity activity0) {
        activity = activity0;
    }

    /**
     * Drops the list and reloads from the start, showing the empty view instead of the list
     * container.
     */
    @Override
    public final void onClick(View v) {
        activity.coorList = null;
        activity.loadList(true, R.string.query_list_progress);
        activity.listContainer.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
