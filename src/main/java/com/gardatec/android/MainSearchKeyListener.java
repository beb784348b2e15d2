/*
 * Dialog key handler that consumes the first press of the search key so the dialog does not react
 * to it, while repeats and all other keys pass through.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MainSearchKeyListener implements DialogInterface.OnKeyListener {
	final MainUIActivity activity;

	MainSearchKeyListener(MainUIActivity activity_) {
		activity = activity_;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// 拦截搜索键
		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
			return true;
		} else
			return false;
	}

}
