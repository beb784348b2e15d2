/*
 * Holds the three text views of one notice-history row, found once at inflation and kept in the
 * row's tag by LotteryNoticeHistoryAdapter.
 */
package com.gardatec.android;

import android.widget.TextView;

final class LotteryNoticeItemHolder {

    final LotteryNoticeHistoryAdapter adapter;
    // 期号文本控件
    TextView                          issueView;
    // 开奖时间文本控件
    TextView                          timeView;
    // 开奖号码文本控件
    TextView                          winNumView;

    LotteryNoticeItemHolder(LotteryNoticeHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
