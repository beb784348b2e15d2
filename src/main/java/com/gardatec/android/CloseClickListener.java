/*
 * Closes the pay center detail screen by finishing its activity when the view is clicked.
 */
package com.gardatec.android;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final PayCenterDetailActivity activity;

	CloseClickListener(PayCenterDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.finish();
	}
}
