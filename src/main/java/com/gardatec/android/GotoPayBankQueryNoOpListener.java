/*
 * Dialog button handler with an empty body; a click changes nothing and the dialog closes by its
 * own default.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class GotoPayBankQueryNoOpListener implements DialogInterface.OnClickListener {
	final GotoPayBankQueryActivity activity;

	GotoPayBankQueryNoOpListener(GotoPayBankQueryActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
