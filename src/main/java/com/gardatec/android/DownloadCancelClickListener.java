package com.gardatec.android;

import android.view.View;

final class DownloadCancelClickListener implements View.OnClickListener {
	final DownloadDialogActivity activity;

	DownloadCancelClickListener(DownloadDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Interrupting stops the read loop and keeps error messages from being posted; a retry
		// that an earlier error queued is dropped.
		activity.downloadThread.interrupt();
		activity.handler.removeMessages(4);
		activity.finish();
	}
}
