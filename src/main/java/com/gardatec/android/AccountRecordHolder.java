/*
 * Groups one row's action button and three text views with the CertListAdapter that owns the
 * holder.
 */
package com.gardatec.android;

import android.widget.ImageButton;
import android.widget.TextView;

final class AccountRecordHolder {
	ImageButton actionButton;

	TextView amountText;

	TextView dateText;

	final CertListAdapter owner;

	TextView titleText;

	AccountRecordHolder(CertListAdapter owner) {
		this.owner = owner;
	}
}
