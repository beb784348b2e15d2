/*
 * When the dialog is cancelled, removes managed dialog 1 from the activity, so the next
 * showDialog(1) builds it afresh.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class GotoPayBankCancelDialogListener implements DialogInterface.OnCancelListener {
	final GotoPayBankActivity activity;

	GotoPayBankCancelDialogListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.removeDialog(1);
	}

}
