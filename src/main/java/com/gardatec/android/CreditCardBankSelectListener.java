/*
 * Item handler that only stores the tapped position in dateIndex; nothing reloads until the
 * confirm listener reads it.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class CreditCardBankSelectListener implements DialogInterface.OnClickListener {
	final CreditCardQueryActivity activity;

	CreditCardBankSelectListener(CreditCardQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dateIndex = which;
	}
}
