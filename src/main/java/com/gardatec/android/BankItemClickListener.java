/*
 * Reacts to a tap on a bank in the list by switching the enable screen from its first page to its
 * second. It then fills the second page for the chosen bank: its name, its code stored as
 * bankType, and whether validLayout, cvvLayout and oneCentLayout are shown.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.Bank;

final class BankItemClickListener implements AdapterView.OnItemClickListener {
	final EnableYdtActivity activity;

	BankItemClickListener(EnableYdtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// 8 and 0 are View.GONE and View.VISIBLE.
		activity.firstPage.setVisibility(8);
		activity.secondPage.setVisibility(0);
		// position indexes bankQuery.banks directly, so the list must still match what the adapter
		// showed.
		activity.bankNameView.setText(((Bank)activity.bankQuery.banks.get(position)).name);
		activity.bankType = ((Bank)activity.bankQuery.banks.get(position)).code;
		if ("DEBIT".equals(((Bank)activity.bankQuery.banks.get(position)).type)) {
			activity.validLayout.setVisibility(8);
		} else {
			activity.validLayout.setVisibility(0);
		}
		if ("0".equals(((Bank)activity.bankQuery.banks.get(position)).needcvc)) {
			activity.cvvLayout.setVisibility(8);
		} else {
			activity.cvvLayout.setVisibility(0);
		}
		if ("0".equals(((Bank)activity.bankQuery.banks.get(position)).show_cent_tips))
			activity.oneCentLayout.setVisibility(8);
		else
			activity.oneCentLayout.setVisibility(0);
	}
}
