package com.gardatec.android;

import android.view.View;

final class AccountFirstPageClickListener implements View.OnClickListener {
	final AccountDetailActivity activity;

	AccountFirstPageClickListener(AccountDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// listType 0 selects the bill list. With no data yet it loads; otherwise the empty view
		// shows only when bills are null or empty.
		activity.listType = 0;
		if (activity.billData == null) {
			activity.loadBills( true);
		} else if (activity.billData.getBills() != null
				&& activity.billData.getBills().size() > 0) {
			activity.emptyView.setVisibility(8);
		} else {
			activity.emptyView.setVisibility(0);
		}

		activity.moreButton.setText(R.string.managedeal_next5);
		activity.refreshList();
	}
}
