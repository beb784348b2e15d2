/*
 * A dialog click listener that, for any button, starts GetCertActivity from the context it was
 * built with.
 */
package com.gardatec.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.GetCertActivity;

/**
 * 打开安装数字证书页面
 */
final class OpenCertActivityListener implements DialogInterface.OnClickListener {
	private final Context context;

	OpenCertActivityListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Neither the dialog nor which is read, so every button wired to this listener opens the
		// same screen.
		context.startActivity(new Intent(context, GetCertActivity.class));
	}
}
