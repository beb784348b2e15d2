/*
 * Starts payment for the current phone recharge: it records in the shared session that the flow
 * came from the recharge screen, then loads the pay gate with the charge's token and pay type "1".
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.util.AppSession;

import java.util.HashMap;
import java.util.Map;

final class RechargeStartClickListener implements View.OnClickListener {
	final PhoneRechargeActivity activity;

	RechargeStartClickListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		Map<String, String> sessionParams = new HashMap<String, String>();
		sessionParams.put("from", "com.gardatec.android.PhoneRechargeActivity");
		AppSession.getInstance().setSessionParams(sessionParams);
		// 进入收银台
		new PayGateLoader(activity, activity.mobileCharge.token_id, "1");
	}
}
