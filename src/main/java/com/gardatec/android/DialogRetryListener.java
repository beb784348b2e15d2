/*
 * Dialog button that retries by simulating a click on the card pay button.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class DialogRetryListener implements
		DialogInterface.OnClickListener {

	final PayCenterActivity activity;
	
	DialogRetryListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// performClick re-runs whatever click listener the card button currently has.
		activity.cardButton.performClick();
	}

}
