/*
 * Dialog button that confirms the JavaScript dialog result it was built with.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsDialogConfirmListener implements
		DialogInterface.OnClickListener {

	private final JsResult result;

	final MoreWebAppChromeClient client;
	
	JsDialogConfirmListener(MoreWebAppChromeClient mClient, JsResult data) {
		client = mClient;
		result = data;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final JsResult msg = this.result;
		// The page script stays blocked until its JsResult is confirmed or cancelled.
		msg.confirm();
	}

}
