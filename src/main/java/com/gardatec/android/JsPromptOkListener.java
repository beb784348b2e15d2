/*
 * OK button of the JavaScript prompt dialog. It reads the current text of the value_text field in
 * the inflated js_dialog view and confirms the JsPromptResult with it, so that text becomes the
 * page's prompt() return value; an empty field yields an empty string.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptOkListener implements DialogInterface.OnClickListener {
	final HelpChromeClient chromeClient;
	private final JsPromptResult promptResult;
	private final View view;

	JsPromptOkListener(HelpChromeClient chromeClient, View view, JsPromptResult promptResult) {
		this.chromeClient = chromeClient;
		this.view = view;
		this.promptResult = promptResult;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		String value = ((EditText) view.findViewById(R.id.value_text)).getText().toString();
		promptResult.confirm(value);
	}
}
