/*
 * Dialog button that retries by calling the activity's sendWeibo again.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class NetBaseRetryListener implements DialogInterface.OnClickListener{

	final NetBaseActivity activity;
	
	NetBaseRetryListener(NetBaseActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Each press starts a new send attempt.
		activity.sendWeibo();
	}

}
