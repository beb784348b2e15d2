/*
 * Validates the typed password with InputValidator; a positive error code is shown as a toast,
 * with the code used as a string resource id. Otherwise it starts request 1 with the pay progress
 * text.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.InputValidator;

final class ExecYdtPayClickListener implements View.OnClickListener {
	final ExecYdtActivity activity;

	ExecYdtPayClickListener(ExecYdtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		String inputPassword = activity.codeInput.getText().toString();
		int inputErrorCode = InputValidator.checkActivePassword(inputPassword);
		if (inputErrorCode > 0) {
			// The 1 is Toast.LENGTH_LONG.
			Toast.makeText(activity.context, inputErrorCode, 1).show();
		} else {
			activity.showProgressForResult(1, R.string.pay_progress);
		}
	}
}
