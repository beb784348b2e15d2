package com.gardatec.android;

/**
 * Loads currentUrl when run; as a Runnable it can be posted instead of called inline.
 */
final class MoreWebAppLoadUrlTask implements Runnable {

	final MoreWebAppActivity activity;

	MoreWebAppLoadUrlTask(MoreWebAppActivity activity_) {
		activity = activity_;
	}

	public final void run() {
		activity.webView.loadUrl(activity.currentUrl);
	}

}
