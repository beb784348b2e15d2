/*
 * Dialog key listener that consumes the first search-key press, so the dialog ignores it; repeats
 * and all other keys pass through.
 */
package com.gardatec.android.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 屏蔽搜索键
 * */
final class SearchKeyListener implements
	DialogInterface.OnKeyListener {
	/**
	 * 进行按钮屏蔽处理：屏蔽搜索键
	 */
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
		KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
}
