package com.gardatec.android;

import android.view.View;

final class AccountFirstPageClickListener implements View.OnClickListener {
	final AccountDetailActivity activity;

	AccountFirstPageClickListener(AccountDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// tabIndex 0 selects the bill list. With no data yet it loads; otherwise the empty view
		// shows only when bills are null or empty.
		activity.tabIndex = 0;
		if (activity.transactionDetail == null) {
			activity.queryTransactions(true);
		} else if (activity.transactionDetail.getBills() != null
				&& activity.transactionDetail.getBills().size() > 0) {
			activity.noDataView.setVisibility(8);
		} else {
			activity.noDataView.setVisibility(0);
		}

		activity.progressText.setText(R.string.managedeal_next5);
		activity.updateTabs();
	}
}
