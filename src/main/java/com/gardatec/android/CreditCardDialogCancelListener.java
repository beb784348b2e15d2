/*
 * Cancel handler with an empty body: any dateIndex already chosen in the dialog stays set, but no
 * reload happens.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class CreditCardDialogCancelListener implements DialogInterface.OnClickListener {
	final CreditCardQueryActivity activity;

	CreditCardDialogCancelListener(CreditCardQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
