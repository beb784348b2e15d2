/*
 * Confirming the date dialog turns the chosen dateIndex into a begin time, clears the loaded
 * records and then calls loadRecords(true).
 */
package com.gardatec.android;

import android.content.DialogInterface;

import com.gardatec.android.util.AppUtils;

final class GotoPayBankQueryConfirmListener implements DialogInterface.OnClickListener {
	final GotoPayBankQueryActivity activity;

	GotoPayBankQueryConfirmListener(GotoPayBankQueryActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.beginTime = AppUtils.getDateTimeString(activity.dateIndex);
		activity.records = null;
		activity.loadRecords(true);
	}
}
