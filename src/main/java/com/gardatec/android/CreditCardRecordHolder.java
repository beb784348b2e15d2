/*
 * Keeps the three text views of one record row, filled by the adapter when the row is inflated.
 */
package com.gardatec.android;

import android.widget.TextView;

final class CreditCardRecordHolder {
	final CreditCardRecordAdapter adapter;

	TextView nameText;
	
	TextView priceText;

	TextView timeText;

	CreditCardRecordHolder(CreditCardRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
