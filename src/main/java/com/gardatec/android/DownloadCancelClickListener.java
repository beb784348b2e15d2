package com.gardatec.android;

import android.view.View;

final class DownloadCancelClickListener implements View.OnClickListener {
	final DownloadDialogActivity activity;

	DownloadCancelClickListener(DownloadDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Interrupting stops the read loop and keeps error messages from being posted.
		activity.downloadThread.interrupt();
		activity.finish();
	}
}
