package com.gardatec.android;

import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.PayBankQueryDetail;
import com.gardatec.android.util.AppUtils;

/**
 * Handles a tap on a record, or on the trailing footer row that loads more.
 */
final class GotoPayBankQueryItemClickListener implements AdapterView.OnItemClickListener {
	final GotoPayBankQueryActivity activity;

	GotoPayBankQueryItemClickListener(GotoPayBankQueryActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {

		// Position equal to the record count is the footer row, which exists only while more
		// records remain.
		if (activity.queryResult != null && activity.queryResult.getRecords() != null && pos == activity.queryResult.getRecords().size()) {
			// Fetches the next page and shows the loading spinner.
			activity.loadRecords(false);
			activity.loadingProgress.setVisibility(View.VISIBLE);
			activity.loadingProgress.setIndeterminate(true);
		} else {
			// Any other position is a record index below the record count.
			PayBankQueryDetail detail = activity.queryResult.getRecords().get(pos);
			if (detail != null) {
				activity.listIdText.setText(detail.list_id);
				activity.payTimeText.setText(detail.pay_time);
				activity.totalFeeText.setText(AppUtils.formatFee(detail.total_fee, 0));
				activity.signText.setText(detail.sign);
				activity.bankNameText.setText(detail.bank_name);
				activity.bankUserNameText.setText(detail.bank_user_name);
				activity.bankIdText.setText(detail.bankid);
				activity.memoText.setText(detail.memo);
				// A null or empty service fee hides the fee row.
				if (detail.svr_fee == null || detail.svr_fee.length() == 0) {
					activity.serviceFeeLayout.setVisibility(View.GONE);
				} else {
					activity.serviceFeeLayout.setVisibility(View.VISIBLE);
					activity.serviceFeeText.setText(AppUtils.formatFee(detail.svr_fee, 0));
				}
				// Switches from the list to the detail view.
				activity.detailLayout.setVisibility(View.VISIBLE);
				activity.listLayout.setVisibility(View.GONE);
			}

		}
	}
}
