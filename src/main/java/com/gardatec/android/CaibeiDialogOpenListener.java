/*
 * Opens a new deduction dialog on the pay center each time its view is clicked, using the
 * activity's context.
 */
package com.gardatec.android;

import android.view.View;

final class CaibeiDialogOpenListener implements View.OnClickListener {
	final PayCenterActivity activity;

	CaibeiDialogOpenListener(PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		new CaibeiDialog(activity, activity.context).show();
	}
}
