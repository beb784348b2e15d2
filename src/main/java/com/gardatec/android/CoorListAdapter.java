/*
 * List adapter for joint purchases that reads its rows from activity.coorsList.details. While
 * fewer rows are loaded than getCount reports, it adds one trailing footer, the activity's
 * moreLayout. getView reuses recycled data rows through a CoorListViewHolder stored as the view's
 * tag. When it is handed the footer, it inflates a fresh row instead. CoorListItemClickListener
 * recognizes the footer by the same index test.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.LotteryCoor;

/**
 * Reads activity.coorsList live on every call, so refresh() must follow any change to it.
 */
final class CoorListAdapter extends BaseAdapter {
    /**
     * Built once from the passed context and used to inflate every data row.
     */
    private LayoutInflater inflater;

    final LotteryBuyCoorListActivity activity;

    public CoorListAdapter(LotteryBuyCoorListActivity activity0, Activity context) {
        activity = activity0;
        inflater = LayoutInflater.from(context);
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        int count = 0;
        // With no list or no details, the count is 0, so getView is never asked for the footer.
        if (activity.coorsList != null && activity.coorsList.details != null) {
            count = activity.coorsList.details.size();
            // For example, 20 loaded of 45 total gives 21 rows, the last being the footer. At 45
            // of 45 there is no footer.
            if (count < activity.coorsList.getCount()) {
                count ++; // for load more
            }
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position rather than a LotteryCoor; callers read the data from
        // coorsList themselves.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // 如果是加载更多，直接返回footer view
        if (position == activity.coorsList.details.size()) {
            view = activity.moreLayout;
        } else {
            CoorListViewHolder holder;
            // A recycled footer must not be refilled as a data row, so a new row is inflated in
            // its place.
            if (convertView == null || convertView == activity.moreLayout) {
                // Inflating with a null parent means the row root's layout params from the XML are
                // not applied.
                view = inflater.inflate(R.layout.lottery_buy_coor_listitem, null);
                holder = new CoorListViewHolder(this);
                holder.progressView = (TextView) view.findViewById(R.id.lottery_progress);
                holder.minScaleView = (TextView) view.findViewById(R.id.lottery_min_scale);
                holder.totalMoneyView = (TextView) view.findViewById(R.id.lottery_total_money);
                holder.perMoneyView = (TextView) view.findViewById(R.id.lottery_per_money);
                holder.leaveStrokeView = (TextView) view.findViewById(R.id.lottery_leave_stroke);
                holder.nameView = (TextView) view.findViewById(R.id.lottery_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CoorListViewHolder) view.getTag();
            }
            // Every field re-reads the same list element; progress and minimum scale are formatted
            // with the "#%" pattern.
            holder.progressView.setText(((LotteryCoor) activity.coorsList.details.
                get(position)).getShowProgress("#%"));
            holder.minScaleView.setText(((LotteryCoor) activity.coorsList.details.
                get(position)).getScale("#%"));
            holder.totalMoneyView.setText(((LotteryCoor) activity.coorsList.details.
                get(position)).fee);
            holder.perMoneyView.setText(((LotteryCoor) activity.coorsList.details.
                get(position)).feePerStroke);
            holder.leaveStrokeView.setText(((LotteryCoor) activity.coorsList.details.
                get(position)).leaveStroke);
            holder.nameView.setText(((LotteryCoor) activity.coorsList.details.
                get(position)).getNickName());
        }
        return view;
    }
}
