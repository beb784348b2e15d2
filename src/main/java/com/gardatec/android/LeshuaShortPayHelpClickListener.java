/*
 * On click, shows a non-cancelable explanation dialog with a single acknowledge button; key events
 * go to DialogSearchKeyListener and the button click goes to DialogNoOpListener.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

final class LeshuaShortPayHelpClickListener implements View.OnClickListener {
	final LeshuaShortPayActivity activity;

	LeshuaShortPayHelpClickListener(LeshuaShortPayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		new AlertDialog.Builder(activity.context)
			.setTitle(R.string.leshua_shortpay_what)
			.setMessage(R.string.leshua_shortpay_what_content)
			.setOnKeyListener(new DialogSearchKeyListener(this))
			.setPositiveButton(R.string.understand, new DialogNoOpListener(this))
			.setCancelable(false)
			.create()
			.show();
	}	
}
