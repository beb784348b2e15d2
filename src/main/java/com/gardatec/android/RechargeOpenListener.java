/*
 * Opens RechargeActivity on click without passing any extras.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class RechargeOpenListener implements View.OnClickListener{

	final PayCenterActivity activity;
	
	RechargeOpenListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity, RechargeActivity.class);
		activity.startActivity(i);
	}

}
