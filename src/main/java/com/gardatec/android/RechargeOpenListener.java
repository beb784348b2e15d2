package com.gardatec.android;

import android.content.Intent;
import android.view.View;

/**
 * Opens RechargeActivity with no extras; the pay screen stays below it.
 */
final class RechargeOpenListener implements View.OnClickListener{

	final PayCenterActivity activity;
	
	RechargeOpenListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(View v) {
		// By name, so the recharge screens' own files are compiled only once their area is in.
		Intent i = new Intent();
		i.setClassName(activity, "com.gardatec.android.RechargeActivity");
		activity.startActivity(i);
	}

}
