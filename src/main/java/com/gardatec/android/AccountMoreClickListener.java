package com.gardatec.android;

import android.view.View;

final class AccountMoreClickListener implements View.OnClickListener {
	final AccountDetailActivity activity;

	AccountMoreClickListener(AccountDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// tabIndex 1 selects the income/pay list. With no data yet it loads; otherwise the empty
		// view shows only when both counts are zero.
		activity.tabIndex = 1;
		if (activity.accountDetail == null) {
			activity.queryAccountDetails( true, R.string.query_list_progress);
		} else if ((activity.accountDetail.getIncomecount() + activity.accountDetail
				.getPaycount()) == 0) {
			// 0 and 8 are View.VISIBLE and View.GONE.
			activity.noDataView.setVisibility(0);
		} else {
			activity.noDataView.setVisibility(8);
		}

		activity.progressText.setText(R.string.display_more);
		activity.updateTabs();
	}
}
