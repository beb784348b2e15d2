/*
 * Dialog button that closes the pay center activity when pressed.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class DialogFinishListener implements DialogInterface.OnClickListener{

	final PayCenterActivity activity;
	
	DialogFinishListener(PayCenterActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// finish() ends the whole screen, not just the dialog.
		activity.finish();
	}

}
