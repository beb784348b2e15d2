/*
 * When the dialog button is pressed, opens DownloadDialogActivity with the package url and its
 * expected md5 as the extras download_url and md5. Which button was pressed is not checked.
 */
package com.gardatec.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.DownloadDialogActivity;

/**
 * 下载新版本安装包
 */
final class DownloadDialogListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final String url;
	private final String md5;

	DownloadDialogListener(Context context, String url, String md5) {
		this.context = context;
		this.url = url;
		this.md5 = md5;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(context, DownloadDialogActivity.class);
		intent.putExtra("download_url", url);
		// The receiving activity reads these two extra keys by name, so a renamed key here must be
		// renamed there too.
		intent.putExtra("md5", md5);
		context.startActivity(intent);
	}
}
