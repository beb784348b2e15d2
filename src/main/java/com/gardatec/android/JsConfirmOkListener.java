/*
 * OK button of the JavaScript confirm dialog; confirming the held JsResult makes the page's
 * confirm() call return true.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
	final HelpChromeClient chromeClient;
	private final JsResult result;

	JsConfirmOkListener(HelpChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		result.confirm();
	}
}
