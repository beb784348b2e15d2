/*
 * Applies download thread events to the DownloadDialogActivity, keyed by msg.what. Message 0
 * starts the display with the total size and file path, and message 1 moves the progress. Messages
 * 3, 5 and 6 show a timeout, general or socket error. Each of those schedules message 4 three
 * seconds later, which counts requestCode down. Message 4 then either retries through the retry
 * button or, once the count reaches zero, shows a final error.
 */
package com.gardatec.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DownloadHandler extends Handler {
	final DownloadDialogActivity activity;

	DownloadHandler(DownloadDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			int size = msg.arg1;
			activity.setTotalSize((double) size);
			if (msg.obj != null) {
				// The path is replaced only when sent, since the thread may have renamed the file.
				activity.filePath = (String) msg.obj;
			}
			activity.hintView.setText(R.string.download_downloading);
			break;
		case 1:
			int position = msg.arg1;
			activity.updateProgress(position);
			break;
		case 3:
			activity.downloadInfoLayout.setVisibility(View.GONE);
			activity.resultView.setVisibility(View.VISIBLE);
			activity.resultView.setText(R.string.download_socket_timeout);
			activity.handler.sendEmptyMessageDelayed(4, 3000);
			break;
		case 4:
			// retry the download until the remaining attempts run out
			activity.requestCode--;
			if (activity.requestCode <= 0) {
				activity.hintView.setVisibility(View.GONE);
				activity.progressBar.setVisibility(View.GONE);
				activity.downloadInfoLayout.setVisibility(View.GONE);
				activity.resultView.setVisibility(View.VISIBLE);
				activity.resultView.setText(R.string.download_error_pls_retry);
				// Resetting to 7 restores the attempt count for later failures.
				activity.requestCode = 7;
			} else {
				activity.hintView.setText(R.string.download_getting_size);
				// performClick runs whatever listener is set on the retry button, on this same
				// thread.
				activity.retryButton.performClick();
			}
			break;
		case 5:
			activity.downloadInfoLayout.setVisibility(View.GONE);
			activity.resultView.setVisibility(View.VISIBLE);
			activity.resultView.setText(R.string.download_default_error);
			activity.handler.sendEmptyMessageDelayed(4, 3000);
			break;
		case 6:
			activity.downloadInfoLayout.setVisibility(View.GONE);
			activity.resultView.setVisibility(View.VISIBLE);
			activity.resultView.setText(R.string.download_socket_exception);
			activity.handler.sendEmptyMessageDelayed(4, 3000);
			break;
		}
	}
}
