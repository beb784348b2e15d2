/*
 * Handles a tap on a certificate row's delete button. It copies that row's cn, crt_type and
 * position into the CertManagerActivity, then shows a confirmation dialog whose buttons go to
 * CertDeleteConfirmListener and CertDeleteCancelListener.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

import com.gardatec.android.models.CertDetail;

final class CertDeleteClickListener implements View.OnClickListener {
	final CertListAdapter adapter;
	
	CertDeleteClickListener( CertListAdapter adapter, int position ) {
		this.adapter = adapter;
		this.position = position;
	}


	private final int position;

	public final void onClick(View v) {

		// Both values come from the certificate at the position captured when the row was bound.
		adapter.activity.selectedCertId = ((CertDetail) adapter.activity.certQuery.getCerts().get(position)).cn;
		adapter.activity.certType = ((CertDetail) adapter.activity.certQuery.getCerts().get(position)).crt_type;
		adapter.activity.selectedIndex = position;

		AlertDialog delDialog = new AlertDialog.Builder(adapter.activity)
				.setTitle(R.string.reminder).setMessage(
						R.string.cert_delete_alert).setPositiveButton(
						R.string.ok, new CertDeleteConfirmListener(this))
				.setNegativeButton(R.string.cancel,
						new CertDeleteCancelListener(this)).create();

		delDialog.show();
	}
	
}
