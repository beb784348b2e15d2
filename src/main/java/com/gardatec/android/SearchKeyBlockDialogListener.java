/*
 * Key listener for a dialog that consumes each non-repeated event of key code 84, the search key;
 * repeats and every other key are passed on.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlockDialogListener implements DialogInterface.OnKeyListener {
	final EnableYdtActivity activity;

	SearchKeyBlockDialogListener(EnableYdtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return keyCode == 84 && event.getRepeatCount() == 0;
	}
}
