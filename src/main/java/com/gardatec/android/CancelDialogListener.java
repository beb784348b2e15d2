/*
 * Dialog click listener that holds the enable activity; its onClick does nothing, so the button
 * adds no action of its own.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final EnableYdtActivity activity;

	CancelDialogListener(EnableYdtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
