/*
 * Negative button of the JavaScript prompt dialog; cancelling the held JsPromptResult makes the
 * page's prompt() call return null instead of the typed text.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnClickListener {
	final HelpChromeClient chromeClient;
	private final JsPromptResult promptResult;

	JsPromptCancelListener(HelpChromeClient chromeClient, JsPromptResult promptResult) {
		this.chromeClient = chromeClient;
		this.promptResult = promptResult;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		promptResult.cancel();
	}
}
