/*
 * Adapter for the recharge history list that reads the activity's records on every call and never
 * keeps its own copy. While the loaded count is below total_number, one extra row is added and
 * shown as the activity's moreFooter view. Record rows are inflated once and reused through
 * RecordViewHolder tags.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.RechargePhoneCardRecordDetail;
import com.gardatec.android.util.AppUtils;

final class RecordListAdapter extends BaseAdapter {
    final RechargePhoneCardQueryActivity activity;
    private LayoutInflater inflater;

    public RecordListAdapter(RechargePhoneCardQueryActivity activity, Activity context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        if (this.activity.records == null || this.activity.records.getRecords() == null) {
            return 0;
        }
        // One extra row for the "load more" footer while records remain
        if (this.activity.records.getRecords().size() < Integer.parseInt(this.activity.records.total_number)) {
            return this.activity.records.getRecords().size() + 1;
        }
        return this.activity.records.getRecords().size();
    }

    public final Object getItem(int position) {
        // Items are just their positions; callers read the data from the activity's records by
        // index.
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup group) {
        RecordViewHolder holder;
        // The footer row is the shared moreFooter view itself, which is never inflated or tagged.
        if (position == this.activity.records.getRecords().size()) {
            convertView = this.activity.moreFooter;
        } else {
            // A recycled view may be the footer, which has no holder tag, so a fresh row is
            // inflated rather than reusing it.
            if (convertView == null || convertView == this.activity.moreFooter) {
                convertView = this.inflater.inflate(R.layout.phonerecharge_list_item, null);
                holder = new RecordViewHolder(this);
                holder.timeView = (TextView) convertView.findViewById(R.id.phone_recharge_list_time);
                holder.amountView = (TextView) convertView.findViewById(R.id.phone_recharge_list_amount);
                // The amount and currency text colours are set only at inflation, and reused rows
                // keep them.
                holder.amountView.setTextColor(this.activity.getResources().getColor(R.color.black_color));
                ((TextView) convertView.findViewById(R.id.money_yuan)).setTextColor(this.activity.getResources().getColor(R.color.black_color));
                holder.phoneView = (TextView) convertView.findViewById(R.id.phone_recharge_list_phone);
                holder.stateView = (TextView) convertView.findViewById(R.id.phone_recharge_list_state);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            if (this.activity.records != null) {
                holder.timeView.setText(((RechargePhoneCardRecordDetail) this.activity.records.getRecords().get(position)).pay_front_time);
                holder.amountView.setText(AppUtils.formatAmount(((RechargePhoneCardRecordDetail) this.activity.records.getRecords().get(position)).card_value, 0));
                holder.phoneView.setText(((RechargePhoneCardRecordDetail) this.activity.records.getRecords().get(position)).card_id);
                holder.stateView.setText(((RechargePhoneCardRecordDetail) this.activity.records.getRecords().get(position)).charge_status);
            }
        }
        return convertView;
    }
}
