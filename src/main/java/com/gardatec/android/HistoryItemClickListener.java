/*
 * Handles taps on the recharge history list: a record row opens its detail screen, and the row at
 * index details.size(), past the last record, asks for more without clearing the loaded history.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.PhoneRechargeHis;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final PhoneRechargeQueryActivity activity;

	HistoryItemClickListener(PhoneRechargeQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		if ((activity.history == null) || (activity.history.details == null)
				|| (paramInt != activity.history.details.size())) {
			// The chosen record is passed to the detail screen as a serializable extra under the
			// key "his".
			PhoneRechargeHis his = (PhoneRechargeHis) activity.history.details.get(paramInt);
			Intent intent = new Intent();
			intent.setClass(activity, PhoneRechargeQueryDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("his", his);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			return;
		}
		// 点击列表尾部时加载更多
		activity.refresh(false);
		// Shows the footer's indeterminate spinner while the next page is requested.
		activity.footerProgress.setVisibility(0);
		activity.footerProgress.setIndeterminate(true);
	}
}
