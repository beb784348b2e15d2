/*
 * Relays page-load progress from the web view to the activity and dismisses its progress dialog
 * once loading completes.
 */
package com.gardatec.android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AgreementWebChromeClient extends WebChromeClient {

	// 实际上是服务协议类
	final AgreementActivity activity;
	
	AgreementWebChromeClient(AgreementActivity agreementActivity) {
		activity = agreementActivity;
	}

	/**
	 * The dialog is dismissed only when progress is exactly 100.
	 */
	public final void onProgressChanged(WebView view, int newProgress) {
		// 得到当前进度
		activity.setProgress(1000 * newProgress);
		// 对话框窗口取消
		if(newProgress == 100)
			activity.progressDialog.dismiss();
	}
}
