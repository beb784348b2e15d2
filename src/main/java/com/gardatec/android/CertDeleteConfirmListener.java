/*
 * Confirm handler that reaches the activity through its owner's adapter and starts request 1 with
 * the certificate delete progress message.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class CertDeleteConfirmListener implements DialogInterface.OnClickListener {
	final CertDeleteClickListener owner;

	CertDeleteConfirmListener(CertDeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.adapter.activity.showProgressForResult( 1, R.string.cert_delete_progress);
	}
}
