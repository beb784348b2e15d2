/*
 * Dialog button handler with an empty body; a click changes nothing beyond the dialog's own
 * default closing.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class GotoPayBankEmptyClickListener implements DialogInterface.OnClickListener {
	final GotoPayBankActivity activity;

	GotoPayBankEmptyClickListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
