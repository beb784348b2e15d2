/*
 * Item click handler for the record list. A tap on a record opens CreditcardQueryDetailActivity
 * with that record's fields in a bundle; a tap on the extra last row asks the activity for the
 * next batch and shows an indeterminate progress bar.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.CreditcardQueryDetail;
import com.gardatec.android.util.AppUtils;

final class CreditCardRecordClickListener implements AdapterView.OnItemClickListener {
	final CreditCardQueryActivity activity;

	CreditCardRecordClickListener(CreditCardQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// A position equal to the record count can only be the extra row the adapter appends, so
		// every other position is treated as a record.
		if (activity.records == null || activity.records.getRecords() == null
				|| position != activity.records.getRecords().size()) {

			CreditcardQueryDetail record = (CreditcardQueryDetail) activity.records
					.getRecords().get(position);

			Intent intent = new Intent();
			intent
					.setClass(
							activity,
							CreditcardQueryDetailActivity.class);

			Bundle bundle = new Bundle();
			// Bundle keys are plain strings, so any screen reading them must use these same names.
			bundle.putString("draw_id", record.draw_id);
			bundle.putString("create_time", record.create_time);
			// amount is sent already formatted with argument 0, and state is the record's repay
			// status text rather than a raw field.
			bundle.putString("amount", AppUtils.formatAmount(
					record.amount, 0));
			bundle.putString("state", record.getRepayStatus());
			bundle.putString("bank_name", record.bank_name);
			bundle.putString("uname", record.uname);
			bundle.putString("creditcard_id", record.creditcard_id);

			intent.putExtras(bundle);
			activity.startActivity(intent);

		} else {
			// Passes false here, where the other callers of loadRecords pass true.
			activity.loadRecords(false);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setIndeterminate(true);
		}
	}
}
