/*
 * Dialog button handler for MainUIActivity with an empty body, so pressing the button only lets
 * the dialog close.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class MainCancelClickListener implements DialogInterface.OnClickListener {
	final MainUIActivity activity;

	MainCancelClickListener(MainUIActivity activity_) {
		activity = activity_;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
