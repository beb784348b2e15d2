/*
 * Dialog button that confirms the stored JavaScript dialog result, acting the same as the other
 * confirm listener.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsDialogConfirmAltListener implements
		DialogInterface.OnClickListener {

	private final JsResult result;

	final MoreWebAppChromeClient client;
	
	JsDialogConfirmAltListener(MoreWebAppChromeClient mClient, JsResult data) {
		client = mClient;
		result = data;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final JsResult msg = this.result;
		// Confirming tells the page script its alert or confirm dialog ended positively.
		msg.confirm();
	}

}
