/*
 * Dialog button that cancels the JavaScript dialog result it was built with.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsDialogCancelListener implements
		DialogInterface.OnClickListener {

	private final JsResult result;

	final MoreWebAppChromeClient client;
	
	JsDialogCancelListener(MoreWebAppChromeClient mClient, JsResult data) {
		client = mClient;
		result = data;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final JsResult msg = this.result;
		// The page script waits until its JsResult is answered, so this ends that wait as a
		// cancel.
		msg.cancel();
	}

}
