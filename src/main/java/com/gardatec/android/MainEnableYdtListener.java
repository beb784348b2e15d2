/*
 * Dialog button handler that starts EnableYdtActivity from MainUIActivity's context, with an
 * integer extra "from" set to 1; it does not check which button was pressed.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

final class MainEnableYdtListener implements DialogInterface.OnClickListener {
	final MainUIActivity activity;

	MainEnableYdtListener(MainUIActivity activity_) {
		activity = activity_;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// 打开开通Ydt页面
		Intent intent = new Intent();
		intent.setClass(activity.context, EnableYdtActivity.class);
		intent.putExtra("from", 1);
		activity.startActivity(intent);
	}

}
