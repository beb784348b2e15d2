/*
 * Cancel handler for the JavaScript prompt dialog; cancelling the held JsPromptResult makes the
 * page's prompt() call return null instead of any text.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelDialogListener implements DialogInterface.OnCancelListener {
	final HelpChromeClient chromeClient;
	private final JsPromptResult promptResult;

	JsPromptCancelDialogListener(HelpChromeClient chromeClient, JsPromptResult promptResult) {
		this.chromeClient = chromeClient;
		this.promptResult = promptResult;
	}

	public final void onCancel(DialogInterface dialog) {
		promptResult.cancel();
	}
}
