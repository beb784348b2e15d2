/*
 * Makes a clickable text span that, on each tap, builds and shows a new alert dialog with the
 * message given at construction and an OK button.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;

final class AgreementTipSpan extends ClickableSpan {
	private final String message;
	final EnableYdtActivity activity;

	AgreementTipSpan(EnableYdtActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onClick(View view) {
		// The dialog is built on the activity's context field, not on the tapped view's context.
		new AlertDialog.Builder(activity.context)
				.setTitle(R.string.alert)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new AgreementTipOkListener(this))
				.create().show();
	}
}
