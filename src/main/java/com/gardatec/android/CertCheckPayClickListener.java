/*
 * Submits the payment unless three conditions all hold: the logged-in user is a certificate user,
 * there is no current certificate ID, and checkCert fails. In that case it shows the certificate
 * download dialog instead.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

final class CertCheckPayClickListener implements View.OnClickListener{

	final PayCenterActivity activity;
	
	CertCheckPayClickListener(PayCenterActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (("1".equals(AppSession.getInstance()
				.getLogin().is_certuser))
				&& (AppSession.getInstance().getLogin().currentCertID == null)
				&& (!AppUtils.checkCert())) {
			AppUtils.showDownloadCertDialog(activity);
			return;
		}
		activity.submitPayment();
	}

}
