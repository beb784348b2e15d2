/*
 * Shows a web page in a WebView under a title, by default the user agreement. onCreate takes the
 * page address and a title resource from the intent extras, removes a named JavaScript interface
 * where the platform offers removeJavascriptInterface, disables JavaScript, shows a non-cancelable
 * progress dialog and starts loading. The web view clients are given this activity. The back key
 * walks back through page history before it leaves the screen.
 */
package com.gardatec.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * 用户使用协议界面
 */
public class AgreementActivity extends Activity {
	WebView webView;

	TextView titleView;
	
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		titleView = (TextView) findViewById(R.id.help_title);
		titleView.setText(R.string.user_agreement);
		String url_addr = null;
		progressDialog = new ProgressDialog(this); 
		if(progressDialog!=null){
		progressDialog.setMessage(getString(R.string.reading_progress)); 
		progressDialog.setIndeterminate(true); 
		progressDialog.setCancelable(false); 
		}
		Intent intent = getIntent();
		if (intent != null) {
			url_addr = intent.getStringExtra("url_addr");
			// -1 marks a missing title extra, in which case the user agreement title set above
			// stays.
			int key = intent.getIntExtra("title", -1);
			if (key != -1) {
				titleView.setText(key);
			}
		}
		// With no address in the intent, the agreement page is loaded.
		if (url_addr == null) {
			url_addr = "http://cl.gardatec.com/clientv1.0/xhtml/agreement.xhtml";
		}
		webView = (WebView) findViewById(R.id.help_webview);
		// disable searchbox
		final String FIX_SEARCH_BOX_JAVA_BRIDGE_ = "searchBoxJavaBridge_";
		try {
			// throws where the method doesn't exist
			Method method = WebView.class.getMethod("removeJavascriptInterface", String.class);
			method.invoke(webView, FIX_SEARCH_BOX_JAVA_BRIDGE_);
		} catch (Exception e) {
		}
		
		WebSettings ws=webView.getSettings();
		ws.setJavaScriptEnabled(false); // 禁用JavaScript
		webView.loadUrl(url_addr);
		progressDialog.show();
		webView.setWebViewClient(new AgreementWebViewClient(this));
		webView.setWebChromeClient(new AgreementWebChromeClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While there is a previous page, back goes to it and the key is consumed, so the activity
		// stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
