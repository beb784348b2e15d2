/*
 * Handles taps on the zhuihao list. The row just past the loaded details asks the activity to
 * refresh and shows an indeterminate progress bar. Any other row opens LotteryHisContentActivity
 * with that row's LotteryMyHis, after copying order fields onto it.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.LotteryMyHis;

final class ZhuihaoItemClickListener implements AdapterView.OnItemClickListener {
    final LotteryZhuihaoListActivity activity;

    ZhuihaoItemClickListener(LotteryZhuihaoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The position equal to details.size() is the extra load-more row; e.g. with 20 details
        // loaded, position 20 loads more.
        if ((activity.zhuihaoList != null) && (activity.zhuihaoList.details != null)
                && position == activity.zhuihaoList.details.size()) {
            // “加载更多” 按钮
            activity.refreshList();
            // 显示进度条
            activity.loadingProgress.setVisibility(View.VISIBLE);
            activity.loadingProgress.setIndeterminate(true);
        } else {
            //跳转到详情界面
            Intent intent = new Intent();
            intent.setClass(activity, LotteryHisContentActivity.class);
            // The clicked list item itself is changed. It takes betorderId and type from
            // activity.lotteryOrder and orderType "1" before being passed on.
            LotteryMyHis sourceHis = (LotteryMyHis) activity.zhuihaoList.details.get(position);
            sourceHis.betorderId = activity.lotteryOrder.betorderId;
            sourceHis.orderType  ="1";
            sourceHis.type = activity.lotteryOrder.type;
            // Sent as an intent extra, so LotteryMyHis must be Serializable or Parcelable for
            // putExtra to accept it.
            intent.putExtra("MY_HIS", sourceHis);
            activity.startActivity(intent);
        }
    }
}
