/*
 * OK button of the JavaScript alert dialog; confirming the held JsResult lets the page's script
 * continue past alert().
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	final HelpChromeClient chromeClient;
	private final JsResult result;

	JsAlertOkListener(HelpChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		result.confirm();
	}
}
