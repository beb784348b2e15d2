/*
 * Dialog button handler that opens MainUIActivity, then finishes the enable activity so that
 * screen is not returned to with back.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

final class ToMainClickListener implements DialogInterface.OnClickListener {
	final EnableYdtActivity activity;

	ToMainClickListener(EnableYdtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(activity.context, MainUIActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
