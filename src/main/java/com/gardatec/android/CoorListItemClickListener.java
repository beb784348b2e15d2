/*
 * Handles taps in the joint-purchase list. The footer row loads the next page and shows a spinner.
 * Any other row opens LotteryBuyCoorActivity for the tapped purchase.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.LotteryCoor;

final class CoorListItemClickListener implements AdapterView.OnItemClickListener {
    final LotteryBuyCoorListActivity activity;

    CoorListItemClickListener(LotteryBuyCoorListActivity activity0) {
        activity = activity0;
    }

    /**
     * The row at index details.size() is the adapter's load-more footer. It fetches more with
     * queryCoors(false, 0) instead of opening details.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // 加载更多
        if (activity.coorsList != null && activity.coorsList.details != null &&
            position == activity.coorsList.details.size()) {
            activity.queryCoors(false, 0);
            // The progress bar is made visible after queryCoors is called and set to indeterminate
            // mode, so it spins without showing a value.
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setIndeterminate(true);
            return;
        }
        // 点击查看详细
        Intent intent = new Intent();
        intent.setClass(activity, LotteryBuyCoorActivity.class);
        // The tapped LotteryCoor travels as the "lottery_coor" extra, so the detail screen reads
        // it under that key.
        intent.putExtra("lottery_coor", (LotteryCoor) activity.coorsList.details.get(position));
        activity.startActivity(intent);
    }
}
