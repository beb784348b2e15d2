/*
 * Dialog key listener that consumes search key presses.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener{

	final PayCenterActivity activity;

	SearchKeyListener(PayCenterActivity payCenterActivity) {
		activity = payCenterActivity;
	}

	// Swallows the first press of the search key
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// 84 is KEYCODE_SEARCH. Repeats and all other keys return false and get the dialog's
		// normal handling.
		if ((keyCode == 84) && (event.getRepeatCount() == 0))
			return true;
		return false;
	}

}
