/*
 * Dialog button that answers a JavaScript prompt with the text typed into the value_text field of
 * the given dialog view.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptConfirmListener implements
		DialogInterface.OnClickListener {

	final MoreWebAppChromeClient client;
	private final View view;
	private final JsPromptResult result;
	
	JsPromptConfirmListener(MoreWebAppChromeClient mClient, View loginNameKnownLayout, JsPromptResult msg){
		client = mClient;
		view = loginNameKnownLayout;
		result = msg;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final View msg = this.view;
		final JsPromptResult msgObj = this.result;
		// The view must contain an EditText with id value_text. An empty field confirms with an
		// empty string rather than cancelling.
		String value = ((EditText) msg.findViewById(R.id.value_text))
				.getText().toString();
		msgObj.confirm(value);
	}

}
