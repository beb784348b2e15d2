/*
 * Handles the OK button of the agreement tip dialog; its click adds no action of its own.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class AgreementTipOkListener implements DialogInterface.OnClickListener {
	final AgreementTipSpan span;

	AgreementTipOkListener(AgreementTipSpan span) {
		this.span = span;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
