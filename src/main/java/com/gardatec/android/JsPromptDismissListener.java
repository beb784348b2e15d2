/*
 * Cancel handler set on the prompt dialog builder; like the cancel button, it cancels the held
 * JsPromptResult so prompt() returns null.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptDismissListener implements DialogInterface.OnCancelListener {
	final HelpChromeClient chromeClient;
	private final JsPromptResult promptResult;

	JsPromptDismissListener(HelpChromeClient chromeClient, JsPromptResult promptResult) {
		this.chromeClient = chromeClient;
		this.promptResult = promptResult;
	}

	public final void onCancel(DialogInterface dialog) {
		promptResult.cancel();
	}
}
