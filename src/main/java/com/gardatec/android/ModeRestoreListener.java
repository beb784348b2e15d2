/*
 * Dialog button that sets payType back to the activity's pendingType and redraws the payment views
 * to match.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class ModeRestoreListener implements DialogInterface.OnClickListener{

	final PayCenterActivity activity;
	
	ModeRestoreListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.payType = activity.pendingType;
		// The refresh must follow the assignment so the views reflect the restored type.
		activity.refreshPayViews();
	}

}
