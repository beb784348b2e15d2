/*
 * Dialog key listener that consumes the first search-key press and lets its repeats through.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyAltListener implements DialogInterface.OnKeyListener{

	final PayCenterActivity activity;

	SearchKeyAltListener(PayCenterActivity payCenterActivity){
		activity = payCenterActivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// 84 is KEYCODE_SEARCH. Returning true keeps the dialog from handling that key itself.
		if ((keyCode == 84) && (event.getRepeatCount() == 0))
			return true;
		return false;
	}

}
