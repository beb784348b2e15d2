/*
 * Closes the deduction dialog; unlike the OK button, it writes no fee or totals to the activity.
 */
package com.gardatec.android;

import android.view.View;

final class CaibeiCancelClickListener implements View.OnClickListener {
	final CaibeiDialog dialog;

	CaibeiCancelClickListener(CaibeiDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		dialog.dismiss();
	}
}
