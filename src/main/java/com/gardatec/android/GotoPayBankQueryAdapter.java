/*
 * List adapter for payment query records held by GotoPayBankQueryActivity. It reads
 * activity.records on every call instead of keeping its own copy, and adds one extra footer row,
 * the activity's loadMoreView, while fewer records are loaded than total_number reports. Each
 * record row gets its bank name, sign, fee formatted with a currency suffix and pay time bound
 * into recycled row views.
 */
package com.gardatec.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.util.AppUtils;

final class GotoPayBankQueryAdapter extends BaseAdapter {
	final GotoPayBankQueryActivity activity;

	public GotoPayBankQueryAdapter(GotoPayBankQueryActivity activity, Context context) {
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		int count = 0;
		if (activity.records != null && activity.records.getRecords() != null){
			// E.g. 20 loaded of total_number 35 gives 21 rows, the last being the load-more
			// footer; 35 of 35 gives 35 rows. total_number must parse as an int.
			count = activity.records.getRecords().size() < Integer.parseInt(activity.records.total_number) 
					? activity.records.getRecords().size() + 1 : activity.records.getRecords().size();
		}
		return count;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	private LayoutInflater mInflater;

	public final View getView(int position, View convertView, ViewGroup parent) {
		View viewResult;
		// The position equal to the record count is the footer row added by getCount.
		if (position == activity.records.getRecords().size()) {
			viewResult = activity.loadMoreView;
		} else {
			GotoPayBankQueryViewHolder holder;
			// The footer view can come back as convertView, so it is never reused for a record
			// row; a fresh row is inflated instead.
			if (convertView == null || convertView == activity.loadMoreView) {
				convertView = mInflater.inflate(R.layout.managedeal_list_item,
						null);
				holder = new GotoPayBankQueryViewHolder(this);
				holder.saleName = (TextView) convertView
						.findViewById(R.id.managedeal_list_sale_name);
				holder.saleState = (TextView) convertView
						.findViewById(R.id.managedeal_list_sale_state);
				holder.price = (TextView) convertView
						.findViewById(R.id.managedeal_list_price);
				holder.time = (TextView) convertView
						.findViewById(R.id.managedeal_list_time);
				convertView.setTag(holder);
			} else {
				holder = (GotoPayBankQueryViewHolder) convertView.getTag();
			}
			if(activity.records != null){
				String bank_name =activity.records.getRecords().get(position).bank_name;
				holder.saleName
				.setText(bank_name);
				holder.saleState.setText((activity.records.getRecords().get(position).sign));
				String total_fee=activity.records.getRecords().get(position).total_fee;
				holder.price.setText(AppUtils.formatAmount(total_fee, 0) + activity.getString(R.string.yuan));
				holder.time.setText(activity.records.getRecords().get(position).pay_time);
			}
			viewResult = convertView;
		}
		return viewResult;
	}
}
