/*
 * Handles taps on the withdrawal record list. The extra row just past the last loaded record asks
 * the activity for more records and shows an indeterminate loading bar. Any other row opens
 * WithdrawQueryDetailActivity, passing that record's id, request time, bank name, result and
 * formatted amount as string extras.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.WithdrawRecordDetail;
import com.gardatec.android.util.AppUtils;

final class WithdrawQueryItemClickListener implements AdapterView.OnItemClickListener {
	final WithdrawQueryActivity activity;
	
	WithdrawQueryItemClickListener( WithdrawQueryActivity activity ) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {

		// the row after the last record is the "load more" row
		if (activity.recordsDetail != null
				&& activity.recordsDetail.getRecords() != null
				&& position == activity.recordsDetail.getRecords().size()) {
			
			activity.refreshRecords(false);

			activity.loadingBar.setVisibility(View.VISIBLE);
			activity.loadingBar.setIndeterminate(true);
			
		} else {
			// Reached for positions below the record count, so get(position) stays within the
			// list.
			WithdrawRecordDetail detail = (WithdrawRecordDetail) activity.recordsDetail.getRecords().get(
					position);

			Intent intent = new Intent();
			
			intent.setClass(activity, WithdrawQueryDetailActivity.class);

			Bundle extras = new Bundle();

			extras.putString("draw_id", detail.trans_id);
			extras.putString("create_time", detail.draw_req_time);
			extras.putString("bank_name", detail.bank_name);
			extras.putString("state", detail.draw_result);
			
			// total_fee goes through the same formatAmount call that the list row uses, so the
			// detail screen receives that amount text without the yuan suffix.
			extras.putString("amount", AppUtils.formatAmount(detail.total_fee, 0));
			intent.putExtras(extras);
			
			activity.startActivity(intent);
		}
	}
}
