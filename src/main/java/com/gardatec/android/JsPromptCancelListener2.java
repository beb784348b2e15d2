/*
 * Dialog button that cancels the stored JavaScript prompt, so the page's prompt call gets no
 * value.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener2 implements DialogInterface.OnClickListener{

	final MoreWebAppChromeClient client;
	private final JsPromptResult result;
	
	JsPromptCancelListener2(MoreWebAppChromeClient mClient, JsPromptResult msg){
		client = mClient;
		result = msg;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final JsPromptResult msgObj = this.result;
		// Cancelling here means the prompt returns null to the page script.
		msgObj.cancel();
	}

}
