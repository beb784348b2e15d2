/*
 * Neutral cancel button of the JavaScript confirm dialog; cancelling the held JsResult makes the
 * page's confirm() call return false.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmNeutralListener implements DialogInterface.OnClickListener {
	final HelpChromeClient chromeClient;
	private final JsResult result;

	JsConfirmNeutralListener(HelpChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		result.cancel();
	}
}
