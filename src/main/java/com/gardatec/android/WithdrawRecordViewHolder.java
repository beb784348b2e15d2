/*
 * Caches the four text views of a withdrawal record row so WithdrawRecordAdapter can rebind a
 * recycled row without looking them up again.
 */
package com.gardatec.android;

import android.widget.TextView;

final class WithdrawRecordViewHolder {
	final WithdrawRecordAdapter adapter;
	
	WithdrawRecordViewHolder( WithdrawRecordAdapter adapter ) {
		this.adapter = adapter;
	}
	TextView name;
	TextView price;
	TextView time;
	TextView state;
}
