/*
 * WebView client for the help screen that keeps every followed link inside the same WebView. It
 * also reacts to failed loads of addresses that contain a fragment.
 */
package com.gardatec.android;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LotteryHelpWebViewClient extends WebViewClient
{
	final LotteryHelpActivity activity;

	LotteryHelpWebViewClient(LotteryHelpActivity activity)
	{
		this.activity = activity;
	}

	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl)
	{// 带#的地址加载失败时，去掉#部分重新加载后回退
		// Build.VERSION.SDK is parsed as an int. The split keeps only the text before the first
		// '#', and the 400 ms sleep blocks whichever thread delivers this callback.
		if ((failingUrl.contains("#"))
				&& (Integer.parseInt(Build.VERSION.SDK) > 7))
		{
			String[] strs = failingUrl.split("#");
			activity.helpWebView.loadUrl(strs[0]);
			try
			{
				Thread.sleep(400L);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			activity.helpWebView.goBack();
			activity.helpWebView.goBack();
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Loading the URL here and returning true keeps navigation in this WebView rather than
		// leaving it to the system.
		view.loadUrl(url);
		return true;
	}
}
