/*
 * Caches a bank row's name view so reused rows skip findViewById.
 */
package com.gardatec.android;

import android.widget.TextView;

final class BankViewHolder {
	TextView nameView;
	final BankListAdapter adapter;

	BankViewHolder(BankListAdapter adapter) {
		this.adapter = adapter;
	}
}
