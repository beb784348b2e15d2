/*
 * When the dialog button is pressed, stores the current time in milliseconds, as a string, under a
 * key suffixed with the version, so the reminder timing is kept per version.
 */
package com.gardatec.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

/**
 * 暂不更新：记录提示时间，七天内不再提示（见MainUIActivity）
 */
final class ConfigCheckTimeListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final String version;

	ConfigCheckTimeListener(Context context, String version) {
		this.context = context;
		this.version = version;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// commit writes synchronously on the calling thread before returning.
		context.getSharedPreferences("ConfigPref", Activity.MODE_PRIVATE).edit()
				.putString("conf_check_time" + version, String.valueOf(new Date().getTime())).commit();
	}
}
