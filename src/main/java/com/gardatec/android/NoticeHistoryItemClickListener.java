/*
 * On a tap in the notice history list, stores the tapped row's issue in activity.selectedIssue and
 * then starts the activity's progress task with code 1.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.LotteryNotice.LotteryNoticeItem;

final class NoticeHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final LotteryNoticeHistoryActivity activity;

    NoticeHistoryItemClickListener(LotteryNoticeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View item,
            int position, long id) {
        // When the history or its list is null the tap is ignored entirely.
        if ((activity.noticeHistory != null)
                && (activity.noticeHistory.getNoticeItemList() != null)) {
            // 获取点击行所表示的数据对象
            LotteryNoticeItem noticeItem = (LotteryNoticeItem) activity.noticeHistory.getNoticeItemList()
                    .get(position);

            // A null item leaves selectedIssue at its earlier value, but the progress task still
            // starts.
            if (noticeItem != null) {
                // 记录当前所选期号
                activity.selectedIssue = noticeItem.issue;
            }
            activity.showProgressForResult(1,
                    R.string.reading_progress);
        }
    }
}
