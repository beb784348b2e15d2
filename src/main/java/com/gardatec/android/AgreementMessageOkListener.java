/*
 * Positive-button handler for the agreement message dialog; its body is empty, so pressing OK only
 * closes the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class AgreementMessageOkListener implements DialogInterface.OnClickListener {
	final AgreementMessageSpan owner;

	AgreementMessageOkListener(AgreementMessageSpan owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
