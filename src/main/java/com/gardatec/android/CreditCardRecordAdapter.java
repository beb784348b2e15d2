/*
 * List adapter over the activity's loaded records that adds one extra last row while fewer records
 * are loaded than total_number says exist. Record rows are inflated from a layout and keep their
 * views in a CreditCardRecordHolder tag, while the extra row is the activity's shared moreView.
 * Each record row shows the bank name, the formatted amount with the yuan suffix and the creation
 * time.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.CreditcardQueryDetail;
import com.gardatec.android.util.AppUtils;

final class CreditCardRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	final CreditCardQueryActivity activity;

	public CreditCardRecordAdapter(CreditCardQueryActivity activity, Activity owner) {
		this.activity = activity;
		inflater = LayoutInflater.from(owner);
	}

	@Override
	public final int getCount() {
		// The count is zero until both the result object and its record list exist. Example: 10
		// records loaded with total_number "25" gives 11 rows, the last being moreView; 25 loaded
		// gives 25 rows.
		if (activity.records != null && activity.records.getRecords() != null) {
			if (activity.records.getRecords().size() < Integer
					.parseInt(activity.records.total_number)) {
				return activity.records.getRecords().size() + 1;
			} else {
				return activity.records.getRecords().size();
			}
		}

		return 0;
	}

	@Override
	public final Object getItem(int pos) {
		// Item and id are just the position; callers read the record from activity.records
		// themselves.
		return pos;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View result;

		// Only the position one past the last record is the extra row, and getCount creates that
		// position only while more records remain.
		if (position == activity.records.getRecords().size()) {
			result = activity.moreView;
		} else {
			CreditCardRecordHolder holder;

			// A recycled moreView has no holder tag, so it is never reused as a record row; a new
			// row is inflated instead.
			if (convertView == null || convertView == activity.moreView) {
				result = inflater.inflate(R.layout.managedeal_list_item,
						null);
				holder = new CreditCardRecordHolder(this);

				holder.nameText = (TextView) result
						.findViewById(R.id.managedeal_list_sale_name);
				holder.priceText = (TextView) result
						.findViewById(R.id.managedeal_list_price);
				holder.timeText = (TextView) result
						.findViewById(R.id.managedeal_list_time);

				// The holder is stored as the tag so later recycled rows skip the findViewById
				// lookups.
				result.setTag(holder);
			} else {
				result = convertView;
				holder = (CreditCardRecordHolder) convertView.getTag();
			}

			if (activity.records != null) {
				String recordYear;
				recordYear = ((CreditcardQueryDetail) activity.records
						.getRecords().get(position)).bank_name;
				holder.nameText.setText(recordYear);

				String expenseStr1;
				expenseStr1 = ((CreditcardQueryDetail) activity.records
						.getRecords().get(position)).amount;
				// The amount passes through formatAmount with argument 0 before the yuan string is
				// appended.
				holder.priceText.setText(new StringBuilder(
						String.valueOf(AppUtils.formatAmount(expenseStr1, 0)))
						.append(this.activity.getString(R.string.yuan))
						.toString());

				String serialNumberStr;
				serialNumberStr = ((CreditcardQueryDetail) activity.records
						.getRecords().get(position)).create_time;
				holder.timeText.setText(serialNumberStr);
			}
		}

		return result;
	}
}
