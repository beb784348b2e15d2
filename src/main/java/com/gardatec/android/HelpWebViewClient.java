package com.gardatec.android;

import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps link navigation inside the help WebView and shows progress while a page loads.
 */
final class HelpWebViewClient extends WebViewClient {
	final HelpActivity activity;

	HelpWebViewClient(HelpActivity activity) {
		this.activity = activity;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Html.fromHtml decodes HTML entities such as &amp; in the URL before loading.
		view.loadUrl(Html.fromHtml(url).toString());
		activity.progressDialog.show();
		// Returning true means the WebView does not handle the URL itself.
		return true;
	}
}
