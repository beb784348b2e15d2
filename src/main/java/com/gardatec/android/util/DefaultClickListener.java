package com.gardatec.android.util;

import android.content.DialogInterface;

/**
 * The dialog closes itself after the button press, so nothing else is needed.
 */
final class DefaultClickListener implements DialogInterface.OnClickListener {
	// 通用无效点击监听器
	DefaultClickListener() {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// nothing to do, close dialog
	}
}
