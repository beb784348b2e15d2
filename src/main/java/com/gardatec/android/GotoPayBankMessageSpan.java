/*
 * Clickable text span that, when tapped, opens an alert showing the message given at construction,
 * with an OK button whose handler does nothing.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;

final class GotoPayBankMessageSpan extends ClickableSpan {
	final GotoPayBankActivity activity;
	private final String message;

	GotoPayBankMessageSpan(GotoPayBankActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public final void onClick(View widget) {
		new AlertDialog.Builder(activity.context).setTitle(R.string.alert)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new MessageDialogOkListener(this))
				.create()
				.show();
	}

}
