/*
 * Gates a repayment: a cert user without a current certificate whose cert check fails gets the
 * certificate download dialog and nothing else. Otherwise the password is validated, and a
 * positive error code is shown as a long toast, used as a string resource id. A valid password
 * starts request 1 with the go-to-pay progress text.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;

final class RepayClickListener implements View.OnClickListener {
	final ExecYdtRepayCreditcardActivity activity;

	RepayClickListener(ExecYdtRepayCreditcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		Cl_Login login = AppSession.getInstance().getLogin();
		if ("1".equals(login.is_certuser) && login.currentCertID == null
				&& !AppUtils.checkCert()) {
			AppUtils.showDownloadCertDialog(activity);
			return;
		}

		String inputPassword = activity.psdInput.getText().toString();
		int inputErrorCode = InputValidator.checkActivePassword(inputPassword);
		if (inputErrorCode > 0) {
			Toast.makeText(activity.context, inputErrorCode, 1).show();
		} else {
			activity.showProgressForResult(1, R.string.gotopay_progress);
		}
	}
}
