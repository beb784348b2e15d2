/*
 * Field holder for one LotteryMyHistoryAdapter row: a container layout, five text views and a
 * reference to the owning adapter.
 */
package com.gardatec.android;

import android.widget.LinearLayout;
import android.widget.TextView;

final class LotteryNoticeViewHolder {

    LinearLayout    container;
    TextView        issueView;
    TextView        timeView;
    TextView        winNumView;
    TextView        drawView;
    TextView        statusView;
    
    final LotteryMyHistoryAdapter adapter;

    LotteryNoticeViewHolder(LotteryMyHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
