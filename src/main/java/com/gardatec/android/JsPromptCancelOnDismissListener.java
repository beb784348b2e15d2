/*
 * Cancel listener that cancels the stored JavaScript prompt when its dialog is backed out of.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelOnDismissListener implements DialogInterface.OnCancelListener{

	final MoreWebAppChromeClient client;
	private final JsPromptResult result;
	
	JsPromptCancelOnDismissListener(MoreWebAppChromeClient mClient, JsPromptResult msg){
		client = mClient;
		result = msg;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		final JsPromptResult msg = this.result;
		// Without this, a dismissed prompt would leave its JsPromptResult unanswered.
		msg.cancel();
	}

}
