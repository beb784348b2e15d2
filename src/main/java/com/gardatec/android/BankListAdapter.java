/*
 * Feeds the bank list view from the activity's bankQuery.banks, reading that list on every call,
 * so a changed list shows after the adapter is refreshed. A missing query or list gives a count of
 * zero and no names. Rows are inflated once and reused through a BankViewHolder stored as the
 * view's tag, and each row shows only the bank's name.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.Bank;

final class BankListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final EnableYdtActivity activity;

	public BankListAdapter(EnableYdtActivity activity, Activity ctx) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public final int getCount() {
		return activity.bankQuery != null && activity.bankQuery.banks != null ? activity.bankQuery.banks.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the Bank, so callers must look the bank up in
		// bankQuery.banks.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BankViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_list_item, null);
			holder = new BankViewHolder(this);
			holder.nameView = ((TextView) convertView.findViewById(R.id.bank_item_name));
			convertView.setTag(holder);
		} else {
			holder = (BankViewHolder) convertView.getTag();
		}
		if ((activity.bankQuery != null) && (activity.bankQuery.banks != null))
			holder.nameView.setText(((Bank) activity.bankQuery.banks.get(position)).name);
		return convertView;
	}
}
