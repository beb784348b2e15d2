/*
 * Clickable text span that shows the message it was built with in an alert dialog.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;

final class SpanAlertClickableSpan extends ClickableSpan{
	
	private final String message;

	final PayCenterActivity activity;
	
	SpanAlertClickableSpan(PayCenterActivity mActivity, String MESSAGE){
		activity = mActivity;
		message = MESSAGE;
	}

	@Override
	public final void onClick(View widget) {
		// The OK button's listener has an empty handler, so pressing it only closes the alert.
		new AlertDialog.Builder(activity.context)
				.setTitle(R.string.alert)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new SpanAlertOkListener(this)).create().show();
	}

}
