/*
 * Turns the activity's noticeHistory item list into rows showing issue, draw time and winning
 * numbers. Both count and row content are read from the activity on each call, so changing
 * noticeHistory and notifying the adapter is enough to redraw. Winning numbers have their '|' and
 * ',' separators changed to spaces. For the lottery types named in activity.lotteryType, the
 * trailing numbers are then coloured blue with a span.
 */
package com.gardatec.android;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.LotteryNotice.LotteryNoticeItem;

final class LotteryNoticeHistoryAdapter extends BaseAdapter {

    private LayoutInflater                      inflater;
    final LotteryNoticeHistoryActivity activity;

    public LotteryNoticeHistoryAdapter(LotteryNoticeHistoryActivity activity, Activity act) {
        this.activity = activity;
        inflater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        // A null history or null list gives zero rows, so getView is not asked for any position.
        if ((activity.noticeHistory != null)
                && (activity.noticeHistory.getNoticeItemList() != null)) {
            return activity.noticeHistory.getNoticeItemList().size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        LotteryNoticeItemHolder holder;
        
        // Only one layout is used here, so a recycled view always carries a
        // LotteryNoticeItemHolder tag and needs no type check.
        if (convertView == null){
            convertView = inflater
            .inflate(R.layout.lottery_notice_list_item, null);
            holder = new LotteryNoticeItemHolder(this);
            holder.issueView = ((TextView) convertView
                    .findViewById(R.id.notice_item_issue));
            holder.timeView = ((TextView) convertView
                    .findViewById(R.id.notice_item_time));
            holder.winNumView = ((TextView) convertView
                    .findViewById(R.id.notice_item_win_num));
            convertView.setTag(holder);
        }else{
            holder = (LotteryNoticeItemHolder) convertView
            .getTag();
        }

        if ((activity.noticeHistory != null)
                && (activity.noticeHistory.getNoticeItemList() != null)) {
            LotteryNoticeItem noticeItem = (LotteryNoticeItem) activity.noticeHistory.getNoticeItemList()
                    .get(position);

            holder.issueView.setText(noticeItem.issue);

            holder.timeView.setText(noticeItem.lotteryDrawTime);

            // 得到开奖号码
            String num = noticeItem.winNum;
            if (num != null) {
                // Example: "01,02|03" becomes "01 02 03", with the length unchanged, so the span
                // offsets below count the separators as spaces.
                num = num.replace('|', ' ');
                num = num.replace(',', ' ');
            }
            // The SPANNABLE buffer type is what lets getText be cast to Spannable so spans can be
            // set below.
            holder.winNumView.setText(num, TextView.BufferType.SPANNABLE);
            // For ssq and qlc the last three characters are coloured, e.g. " 03" in "01 02 03".
            // For dlt the last five are coloured, e.g. "02 03" in "01 02 03", the final two
            // numbers.
            if (num != null && ("ssq".equals(activity.lotteryType) || "qlc".equals(activity.lotteryType))) {
                // 双色球/七乐彩 蓝色　突出　特殊号码
                ((Spannable) holder.winNumView.getText()).setSpan(
                        new ForegroundColorSpan(Color.BLUE), num.length() - 3,
                        num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (num != null && "dlt".equals(activity.lotteryType)) {
                // 大乐透 蓝色 突出 后区号码
                ((Spannable) holder.winNumView.getText()).setSpan(
                        new ForegroundColorSpan(Color.BLUE),
                        num.length() - 5, num.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return convertView;
    }
}
