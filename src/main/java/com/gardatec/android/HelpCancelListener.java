/*
 * When its dialog is cancelled, stops any page the help activity's web view is still loading.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class HelpCancelListener implements DialogInterface.OnCancelListener {
	final HelpActivity activity;

	HelpCancelListener(HelpActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.webView.stopLoading();
	}
}
