/*
 * Opens PayCenterDetailActivity and passes the activity's current gate under the "paygate" extra.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class PayCenterDetailWithExtraListener implements View.OnClickListener{

	final PayCenterActivity activity;
	
	PayCenterDetailWithExtraListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity, PayCenterDetailActivity.class);
		// The gate is read at click time, so later changes to activity.gate are what get sent.
		i.putExtra("paygate", activity.gate);
		activity.startActivity(i);
	}

}
