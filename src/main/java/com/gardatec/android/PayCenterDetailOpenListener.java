/*
 * Opens PayCenterDetailActivity with no extras.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class PayCenterDetailOpenListener implements View.OnClickListener{
	
	final PayCenterActivity activity;
	
	PayCenterDetailOpenListener(PayCenterActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity, PayCenterDetailActivity.class);
		// Nothing is passed along, so the detail screen gets no paygate from this listener.
		activity.startActivity(i);
	}

}
