/*
 * Dialog button handler that clears the activity's input through EnableYdtActivity.clearInput,
 * then hides the second page and shows the first page with the bank list.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.View;

final class ReselectBankClickListener implements DialogInterface.OnClickListener {
	final EnableYdtActivity activity;

	ReselectBankClickListener(EnableYdtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EnableYdtActivity.clearInput(activity);
		activity.secondPage.setVisibility(View.GONE);
		activity.firstPage.setVisibility(View.VISIBLE);
	}
}
