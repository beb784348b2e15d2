package com.gardatec.android;

import android.view.View;

final class AccountMoreClickListener implements View.OnClickListener {
	final AccountDetailActivity activity;

	AccountMoreClickListener(AccountDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// listType 1 selects the income/pay list. With no data yet it loads; otherwise the empty
		// view shows only when both counts are zero.
		activity.listType = 1;
		if (activity.incomePayData == null) {
			activity.loadIncomePay( true, R.string.query_list_progress);
		} else if ((activity.incomePayData.getIncomecount() + activity.incomePayData
				.getPaycount()) == 0) {
			// 0 and 8 are View.VISIBLE and View.GONE.
			activity.emptyView.setVisibility(0);
		} else {
			activity.emptyView.setVisibility(8);
		}

		activity.moreButton.setText(R.string.display_more);
		activity.refreshList();
	}
}
