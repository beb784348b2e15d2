/*
 * Keeps navigation inside the agreement WebView: a tapped URL is loaded in the same view and the
 * activity's progress dialog is shown.
 */
package com.gardatec.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementWebViewClient extends WebViewClient {
	final AgreementActivity activity;

	AgreementWebViewClient(AgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView paramWebView,
			String paramString) {
		paramWebView.loadUrl(paramString);
		activity.progressDialog.show();
		// Returning true tells WebView that this method handled the load itself.
		return true;
	}
}
