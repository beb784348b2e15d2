/*
 * Cancel listener that cancels the stored JavaScript prompt when its dialog is dismissed.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelOnDismissAltListener implements DialogInterface.OnCancelListener{

	final MoreWebAppChromeClient client;
	private final JsPromptResult result;
	
	JsPromptCancelOnDismissAltListener(MoreWebAppChromeClient mClient, JsPromptResult msg){
		client = mClient;
		result = msg;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		final JsPromptResult msg = this.result;
		// Answering on dismissal keeps the page script from waiting on a prompt nobody can answer.
		msg.cancel();
	}

}
