/*
 * Dialog button handler that ignores the click; its body is empty, so the button only closes the
 * dialog as usual.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class GotoPayBankIgnoreClickListener implements DialogInterface.OnClickListener {
	final GotoPayBankActivity activity;

	GotoPayBankIgnoreClickListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
