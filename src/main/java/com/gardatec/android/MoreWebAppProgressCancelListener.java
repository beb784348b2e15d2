/*
 * Cancel listener that MoreWebAppWebViewClient sets on its loading progress dialog; it reaches the
 * web view through parent.activity, so cancelling the dialog stops the current page load.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class MoreWebAppProgressCancelListener implements DialogInterface.OnCancelListener {
	final MoreWebAppWebViewClient parent;

	MoreWebAppProgressCancelListener(MoreWebAppWebViewClient parent_) {
		parent = parent_;
	}

	/**
	 * 取消进度框时停止加载当前页面
	 * 
	 * @param dialog
	 *            进度条控件
	 */
	public final void onCancel(DialogInterface dialog) {
		parent.activity.webView.stopLoading();
	}
}
