/*
 * Handles taps on the query list. A tap on the position just past the last loaded record, the
 * load-more footer, asks the activity for more records and shows an indeterminate progress bar. A
 * tap on a record fills the detail views from that PayBankQueryDetail, then shows the scroll view
 * and hides the query list layout.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.PayBankQueryDetail;
import com.gardatec.android.util.AppUtils;

final class GotoPayBankQueryItemClickListener implements AdapterView.OnItemClickListener {
	final GotoPayBankQueryActivity activity;

	GotoPayBankQueryItemClickListener(GotoPayBankQueryActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {

		if (activity.records != null && activity.records.getRecords() != null && pos == activity.records.getRecords().size()) {
			activity.loadRecords(false);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setIndeterminate(true);
		} else {
			// This branch indexes records directly by pos, so records must already be loaded.
			PayBankQueryDetail detail = activity.records.getRecords().get(pos);
			if (detail != null) {
				activity.detailIdText.setText(detail.list_id);
				activity.payTimeText.setText(detail.pay_time);
				activity.amountText.setText(AppUtils.formatAmount(detail.total_fee, 0));
				activity.statusText.setText(detail.sign);
				activity.bankNameText.setText(detail.bank_name);
				activity.unameText.setText(detail.bank_user_name);
				activity.cardIdText.setText(detail.bankid);
				activity.memoText.setText(detail.memo);
				// A null or empty svr_fee hides the service fee row; any other value is formatted
				// and shown.
				if (detail.svr_fee == null || detail.svr_fee.length() == 0) {
					activity.srvFeeLayout.setVisibility(View.GONE);
				} else {
					activity.srvFeeLayout.setVisibility(View.VISIBLE);
					activity.srvFeeText.setText(AppUtils.formatAmount(detail.svr_fee, 0));
				}
				activity.scrollView.setVisibility(View.VISIBLE);
				activity.queryLayout.setVisibility(View.GONE);
			}

		}
	}
}
