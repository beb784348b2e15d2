/*
 * Shows the online help page in a WebView with JavaScript and zoom enabled, under an
 * indeterminate, cancelable progress dialog. Back first steps through the WebView's history. At
 * the first page, it clears the WebView cache and deletes the webview.db and webviewCache.db
 * databases, but only once onLoadComplete has set clearCacheOnBack. The same cleanup runs before
 * going to the main screen or exiting from the menu.
 */
package com.gardatec.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

import java.lang.reflect.Method;

public class HelpActivity extends BaseActivity {

	WebView webView;

	ProgressDialog progressDialog;

	boolean clearCacheOnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		TextView titleText = (TextView) this.findViewById(R.id.help_title);
		titleText.setText(R.string.help);

		this.progressDialog = new ProgressDialog(this);
		if (this.progressDialog != null) {
			this.progressDialog.setMessage(this
					.getString(R.string.reading_progress));
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.setCancelable(true);
			this.progressDialog
					.setOnCancelListener(new HelpCancelListener(this));
		}

		webView = (WebView) findViewById(R.id.help_webview);

		// 在支持的系统上移除内置的 searchBoxJavaBridge_ 接口
		try {
			// The method is looked up by reflection, so on platforms without
			// removeJavascriptInterface the lookup only throws into the empty catch and the page
			// load still goes ahead.
			Method method = WebView.class.getMethod("removeJavascriptInterface",
					new Class[] { String.class });
			method.invoke(webView, "searchBoxJavaBridge_");
		} catch (Exception e) {
		}

		String urlString = "https://payment.example/cgi-bin/clappv1.0/cl_help.cgi?chv=2&req_type=1";

		webView.loadUrl(urlString);

		this.progressDialog.show();

		WebSettings webSet = webView.getSettings();

		webSet.setAllowFileAccess(true);
		webSet.setJavaScriptEnabled(true);
		// 设置是否支持页面放缩支持
		webSet.setBuiltInZoomControls(true);

		// HelpWebViewClient and HelpChromeClient both receive this activity.
		webView.setWebViewClient(new HelpWebViewClient(this));

		webView.setWebChromeClient(new HelpChromeClient(this));

	}

	/**
	 * A page has loaded, so leaving with Back clears the cache it left.
	 */
	void onLoadComplete() {
		clearCacheOnBack = true;
	}

	/**
	 * The help and weibo items are always removed. The main-screen item stays only for a logged-in
	 * user whose is_cftreguser is "1" and whose balance is known.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.second_page_menu, menu);

		menu.removeItem(R.id.secondpage_menu_help);
		menu.removeItem(R.id.secondpage_menu_weibo);

		if (AppSession.getInstance().getLogin() == null
				|| !"1".equals(AppSession.getInstance().getLogin()
						.is_cftreguser)
				|| AppSession.getInstance().getLogin().balance == null) 
		{
			menu.removeItem(R.id.secondpage_menu_goto_mainui);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.secondpage_menu_goto_mainui:
			// Cleanup errors are ignored, so navigation to the main screen still goes ahead.
			try {
				webView.clearCache(true);
				context.deleteDatabase("webview.db");
				context.deleteDatabase("webviewCache.db");
			} catch (Exception e) {
			}

			AppUtils.startMainUI(this);
			break;

		case R.id.secondpage_menu_feedback:
			Intent intentMenuSuggest = new Intent(this, SuggestActivity.class);
			startActivity(intentMenuSuggest);
			break;

		case R.id.secondpage_menu_exit:

			try {
				webView.clearCache(true);
				context.deleteDatabase("webview.db");
				context.deleteDatabase("webviewCache.db");
			} catch (Exception e) {
			}

			AppUtils.showExitDialog(this);
			break;

		}
		return true;
	}

	/**
	 * Back returns to the previous help page when there is one and consumes the key; otherwise the
	 * default Back handling runs after the optional cache cleanup.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (clearCacheOnBack) {
				try {
					webView.clearCache(true);
					context.deleteDatabase("webview.db");
					context.deleteDatabase("webviewCache.db");
				} catch (Exception e) {
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
