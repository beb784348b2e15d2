/*
 * Caches the three child views of one history row so LotteryZhuihaoListAdapter.getView can rebind
 * a recycled row without repeated findViewById calls, and keeps the adapter that created it.
 */
package com.gardatec.android;

import android.widget.TextView;

import com.gardatec.android.view.LotteryBetItem;

final class LotteryZhuihaoViewHolder {

    // 奖期文本控件
    TextView issueText;
    // 状态文本控件
    TextView statusText;
    // 开奖号码控件
    LotteryBetItem winCodeView;

    final LotteryZhuihaoListAdapter adapter;

    /**
     * 构造函数，初始化成员对象
     * 
     * @param adapter_
     *            当前列表的列表数据适配器
     */
    LotteryZhuihaoViewHolder(LotteryZhuihaoListAdapter adapter_) {
        adapter = adapter_;
    }
}
