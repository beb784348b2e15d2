/*
 * Cancel handler for the JavaScript confirm dialog; cancelling the held JsResult makes the page's
 * confirm() call return false.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmDismissListener implements DialogInterface.OnCancelListener {
	final HelpChromeClient chromeClient;
	private final JsResult result;

	JsConfirmDismissListener(HelpChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	public final void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
