/*
 * OK handler for the message span's alert; its body is empty, so a click only closes the dialog by
 * default.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class MessageDialogOkListener implements DialogInterface.OnClickListener {
	final GotoPayBankMessageSpan span;

	MessageDialogOkListener(GotoPayBankMessageSpan span) {
		this.span = span;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		
	}

}
