/*
 * Clickable text span that, when tapped, shows its stored message in an alert dialog with the
 * alert title and an OK button wired to a no-op listener.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;

final class AgreementMessageSpan extends ClickableSpan {
	private final String message;

	final CreditCardRepaymentActivity activity;

	AgreementMessageSpan(CreditCardRepaymentActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is built on the activity's context field, not the context of the tapped view.
		new AlertDialog.Builder(activity.context).setTitle(
				R.string.alert).setMessage(this.message).setPositiveButton(
				R.string.ok, new AgreementMessageOkListener(this)).create()
				.show();

	}
}
