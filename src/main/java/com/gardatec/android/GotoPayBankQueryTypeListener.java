/*
 * Stores the index clicked in a dialog choice list as the activity's dateIndex, which the query
 * confirm listener later turns into a begin time.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class GotoPayBankQueryTypeListener implements DialogInterface.OnClickListener {
	final GotoPayBankQueryActivity activity;

	GotoPayBankQueryTypeListener(GotoPayBankQueryActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
			activity.dateIndex = which;
	}
}
