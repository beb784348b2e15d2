/*
 * Records the index of the item clicked in a dialog choice list into the activity's
 * selectedDateIndex, replacing any earlier pick.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class AccountDetailTypeChoiceListener implements DialogInterface.OnClickListener {
	final AccountDetailActivity activity;

	AccountDetailTypeChoiceListener(AccountDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
			activity.selectedDateIndex = which;
	}
}
