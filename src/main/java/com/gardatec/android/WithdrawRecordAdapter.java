/*
 * Binds the withdrawal records held in WithdrawQueryActivity.recordsDetail to list rows that show
 * bank name, amount, request time and result. While fewer records are loaded than total_number,
 * the count includes one extra position that returns the activity's shared moreView in place of a
 * record row. WithdrawQueryItemClickListener treats a tap on that row as a request for more
 * records. Record rows reuse their views through a WithdrawRecordViewHolder tag.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.WithdrawRecordDetail;
import com.gardatec.android.util.AppUtils;

final class WithdrawRecordAdapter extends BaseAdapter {
	final WithdrawQueryActivity activity;


	private LayoutInflater inflater;

	public WithdrawRecordAdapter(WithdrawQueryActivity activity, Activity context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		if (activity.recordsDetail != null && activity.recordsDetail.getRecords() != null) {
			// one extra row for "load more" while not all records are loaded
			if (activity.recordsDetail.getRecords().size() < Integer
					.parseInt(activity.recordsDetail.total_number)) {
				return activity.recordsDetail.getRecords().size() + 1;
			} else {
				return activity.recordsDetail.getRecords().size();
			}
		} else
			return 0;
	}

	public final Object getItem(int position) {

		return position;
	}

	public final long getItemId(int position) {

		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		WithdrawRecordViewHolder holder;

		// moreView is returned as it is, without looking at convertView.
		if (position == activity.recordsDetail.getRecords().size()) {

			return activity.moreView;
		}

		// moreView has no holder tag, so it can't be reused for a record row. A fresh row is
		// inflated instead.
		if (convertView == null
				|| convertView == activity.moreView) {
			convertView = inflater.inflate(R.layout.managedeal_list_item, null);

			// A holder is created only together with a newly inflated row, which keeps each tag
			// paired with the views of its own row.
			holder = new WithdrawRecordViewHolder(this);
			holder.name = (TextView) convertView
					.findViewById(R.id.managedeal_list_sale_name);
			holder.state = (TextView) convertView
					.findViewById(R.id.managedeal_list_sale_state);
			holder.price = (TextView) convertView
					.findViewById(R.id.managedeal_list_price);
			holder.time = (TextView) convertView
					.findViewById(R.id.managedeal_list_time);

			convertView.setTag(holder);
		} else {
			holder = (WithdrawRecordViewHolder) convertView.getTag();
		}

		if (activity.recordsDetail != null) {
			holder.name.setText(((WithdrawRecordDetail) activity.recordsDetail
					.getRecords().get(position)).bank_name);

			String trans_money = ((WithdrawRecordDetail) activity.recordsDetail
					.getRecords().get(position)).total_fee;

			Object[] paramsString = { "p=", trans_money };

			// The amount is converted from fen before the yuan suffix is appended. For example,
			// 500 is five yuan in formatAmount's format.
			trans_money = AppUtils.formatAmount(trans_money, 0);

			// The yuan string from resources follows the formatted amount directly, with no space
			// between them.
			trans_money += activity.getString(R.string.yuan).toString();

			holder.price.setText(trans_money);

			// Request time and result are shown as received, with no formatting.
			holder.time
					.setText(((WithdrawRecordDetail) activity.recordsDetail
							.getRecords().get(position)).draw_req_time);
			holder.state.setText(((WithdrawRecordDetail) activity.recordsDetail
					.getRecords().get(position)).draw_result);
		}
		return convertView;
	}
}
