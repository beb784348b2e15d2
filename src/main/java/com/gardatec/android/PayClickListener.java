/*
 * Applies a certificate check before submitPayment, except that payType 1 always submits without
 * any check.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

final class PayClickListener implements View.OnClickListener{

	final PayCenterActivity activity;
	
	PayClickListener(PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		// Submits if any one condition holds. The download dialog appears only for a payType other
		// than 1, a certificate user, no current ID and a failed checkCert.
		if ((activity.payType == 1) || (!"1".equals(AppSession
				.getInstance().getLogin().is_certuser))
				|| (AppSession.getInstance().getLogin()
						.currentCertID != null)
				|| (AppUtils.checkCert())) {
			activity.submitPayment();
			return;
		}
		AppUtils.showDownloadCertDialog(activity);
	}

}
