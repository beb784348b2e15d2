/*
 * Holds the four text views of one query list row, kept as the row's tag so getView can rebind
 * them without repeated lookups.
 */
package com.gardatec.android;

import android.widget.TextView;

final class GotoPayBankQueryViewHolder {
	final GotoPayBankQueryAdapter adapter;

	GotoPayBankQueryViewHolder(GotoPayBankQueryAdapter queryAdapter) {
		this.adapter = queryAdapter;
	}
	TextView saleName;
	TextView saleState;
	TextView price;
	TextView time;
}
