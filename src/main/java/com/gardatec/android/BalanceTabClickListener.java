/*
 * Switches the pay center to the balance tab by setting pay type 0 and redrawing the pay views.
 */
package com.gardatec.android;

import android.view.View;

final class BalanceTabClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	BalanceTabClickListener(PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.payType = 0;
		activity.refreshPayViews();
	}
}
