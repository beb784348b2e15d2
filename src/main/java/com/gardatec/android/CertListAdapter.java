/*
 * Binds each certificate in the CertManagerActivity's certQuery to a list row that shows an
 * address, a creation date, a state label and a delete button. Rows reuse their child views
 * through an AccountRecordHolder tag, and each bind attaches a new CertDeleteClickListener
 * carrying the row's position. The state text comes from the activity's stateNames, indexed by the
 * certificate's numeric state, and gets a suffix when the certificate's cn matches the activity's
 * certId or mirrorCertId.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardatec.android.models.CertDetail;

final class CertListAdapter extends BaseAdapter {
	final CertManagerActivity activity;
	
	public CertListAdapter(CertManagerActivity activity, Activity context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;

	public final int getCount() {

		// Either a null query or a null list gives an empty list.
		if (activity.certQuery != null && activity.certQuery.getCerts()!= null) {
			return activity.certQuery.getCerts().size();
		}
		return 0;
	}

	public final Object getItem(int position) {

		return position;
	}

	public final long getItemId(int position) {

		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AccountRecordHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cert_list_item, null);

			holder = new AccountRecordHolder(this);
			holder.titleText = (TextView) convertView.findViewById(R.id.cert_addr);
			holder.amountText = (TextView) convertView
					.findViewById(R.id.cert_state);
			holder.dateText = (TextView) convertView.findViewById(R.id.cert_date);
			holder.actionButton = (ImageButton) convertView
					.findViewById(R.id.cert_delete_btn);

			convertView.setTag(holder);
		} else {
			holder = (AccountRecordHolder) convertView.getTag();
		}

		String certID = ((CertDetail) activity.certQuery.getCerts().get(position)).cn;
		String certIP = ((CertDetail) activity.certQuery.getCerts().get(position)).client_ip;

		// client_ip is shown when it is present and non-empty; otherwise user_ip is shown instead.
		if (certIP != null && !"".equals(certIP)) {
			holder.titleText
					.setText(((CertDetail) activity.certQuery.getCerts().get(position)).client_ip);
		} else {
			holder.titleText
					.setText(((CertDetail) activity.certQuery.getCerts().get(position)).user_ip);
		}

		String date = ((CertDetail) activity.certQuery.getCerts().get(position)).create_time;
		// A fresh listener is set on every bind because a recycled row may now stand for a
		// different position.
		holder.actionButton.setOnClickListener(new CertDeleteClickListener(
				this, position));

		// keep only the date part of the timestamp
		if (date != null) {
			// For example "A B" becomes "A"; a string with no space, or with its first space at
			// index 0, is kept whole.
			int spaceIndex = date.indexOf(" ");
			if (spaceIndex > 0) {
				date = date.substring(0, spaceIndex);
			}
		} else {
			date = "";
		}
		holder.dateText.setText(activity.getResources().getString(
				R.string.cert_time)
				+ date);

		String stateStr = ((CertDetail) activity.certQuery.getCerts().get(position)).state;

		// A missing or empty state falls back to index 0 of stateNames.
		int state = 0;
		if (stateStr != null && !"".equals(stateStr)) {
			state = Integer.parseInt(stateStr);
		}
		// certId is checked before mirrorCertId, so a cn equal to both gets only the cert_state
		// suffix.
		if (activity.certId != null && activity.certId.equals(certID)) {
			holder.amountText.setText(activity.stateNames[state]
					+ activity.getResources().getString(R.string.cert_state));
		} else if (activity.mirrorCertId != null
				&& activity.mirrorCertId.equals(certID)) {
			holder.amountText.setText(activity.stateNames[state]
					+ activity.getResources().getString(R.string.cert_state2));
		} else
			holder.amountText.setText(activity.stateNames[state]);

		return convertView;
	}
}
