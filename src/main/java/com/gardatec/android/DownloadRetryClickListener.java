package com.gardatec.android;

import android.view.View;

/**
 * Restarts the download from zero in a new thread.
 */
final class DownloadRetryClickListener implements View.OnClickListener {
	final DownloadDialogActivity activity;

	DownloadRetryClickListener(DownloadDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// quitflag is set true only in the finally block of DownloadThread.run, so clicks are
		// ignored while a download thread is still working.
		if (activity.quitflag) {
			activity.resultView.setVisibility(View.GONE);
			activity.hintView.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.downloadInfoLayout.setVisibility(View.VISIBLE);
			activity.hintView.setText(R.string.download_getting_size);
			activity.progressBar.setProgress(0);
			activity.percentView.setText("0%");
			activity.sizeView.setText("");
			activity.downloadThread.interrupt();
			// Cleared before the new thread starts, so another click does nothing until that
			// thread ends.
			activity.quitflag = false;
			activity.downloadThread = new DownloadThread(activity,
					activity.context, activity.handler, activity.downloadUrl);
			activity.downloadThread.start();
		}
	}
}
