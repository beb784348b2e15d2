/*
 * Cancel listener that answers the stored JavaScript dialog result with cancel when the dialog is
 * dismissed.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsDialogCancelOnDismissListener implements
		DialogInterface.OnCancelListener {

	private final JsResult result;

	final MoreWebAppChromeClient client;
	
	JsDialogCancelOnDismissListener(MoreWebAppChromeClient mClient, JsResult data) {
		client = mClient;
		result = data;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		final JsResult msg = this.result;
		// Answering on cancel too means backing out does not leave the page script waiting.
		msg.cancel();
	}

}
