/*
 * Consumes the search key, key code 84, in a dialog when the event is not a repeat, and leaves all
 * other keys and repeats to default handling.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlockListener implements DialogInterface.OnKeyListener {
	final EnableYdtActivity activity;

	SearchKeyBlockListener(EnableYdtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return keyCode == 84 && event.getRepeatCount() == 0;
	}
}
