/*
 * Empty button handler owned by a CertDeleteClickListener; pressing this button runs no code
 * beyond closing the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class CertDeleteCancelListener implements DialogInterface.OnClickListener {
	final CertDeleteClickListener owner;

	CertDeleteCancelListener(CertDeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
