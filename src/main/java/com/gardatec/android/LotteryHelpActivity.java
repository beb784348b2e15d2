/*
 * Shows a help page in a WebView, choosing a local asset page from the "lottery_type" intent extra
 * and falling back to the general page. The back key moves through the WebView's history before
 * leaving the screen. The options menu opens other screens, and onResume and onStop switch WebView
 * platform notifications on and off. On resume the activity closes if the login check fails
 * outside debug mode.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

import java.lang.reflect.Method;

public class LotteryHelpActivity extends BaseActivity {

	WebView helpWebView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_help);

		helpWebView = (WebView) this.findViewById(R.id.base_webview);
		
		try { 
		   // Looked up by reflection so that, where WebView has no such method, the exception is
		   // caught and loading goes on.
		   Method removeJavascriptInterface = WebView.class.getMethod("removeJavascriptInterface", new Class[]{String.class}); 
		   removeJavascriptInterface.invoke(helpWebView, new Object[]{"searchBoxJavaBridge_"}); 
		}catch (Exception e) {
			// ignored when the method is unavailable
		} 
		// JavaScript and file access are enabled for the asset pages loaded below.
		WebSettings webSettings = this.helpWebView.getSettings();
		//开启排版脚本
		webSettings.setJavaScriptEnabled(true);
		// 可用访问文件数据
		webSettings.setAllowFileAccess(true);
		// 设置缩放性
		webSettings.setBuiltInZoomControls(false);
		//设置cache模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//设置背景为透明
		helpWebView.setBackgroundColor(0x00FDEAC0);
		helpWebView.setWebViewClient(new LotteryHelpWebViewClient(this));

		Intent intent = this.getIntent();
		// With a null intent nothing is loaded and the WebView stays empty.
		if (intent != null) {
			// 获取彩种名字
			String lottery_type = intent.getStringExtra("lottery_type");
			// 根据彩种来选择加载文件
			if ("ssq".equals(lottery_type)) {
				helpWebView
						.loadUrl("file:///android_asset/help/ssq_howto.html");
			}else if ("ssc".equals(lottery_type)) {
				helpWebView
						.loadUrl("file:///android_asset/help/ssc_howto.html");
			}else if ("qlc".equals(lottery_type)) {
				helpWebView
						.loadUrl("file:///android_asset/help/qlc_howto.html");
			}else if ("3d".equals(lottery_type)) {
				helpWebView
						.loadUrl("file:///android_asset/help/3d_howto.html");
			}else if ("dlt".equals(lottery_type)) {
				helpWebView
						.loadUrl("file:///android_asset/help/dlt_howto.html");
			}else if ("hemai".equals(lottery_type)) {
				helpWebView
						.loadUrl("file:///android_asset/help/hemai_howto.html");
			}else if ("155".equals(lottery_type)) {
				helpWebView
						.loadUrl("file:///android_asset/help/155_howto.html");
			} else {
				// 加载一般玩法
				helpWebView
						.loadUrl("file:///android_asset/help/help.html");
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lottery_help_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back is consumed only while there is web history; otherwise the default handling,
		// usually closing, runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpWebView.canGoBack()) {
			helpWebView.goBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.lottery_help_menu_mybet:
			// This screen closes after opening My Bets, while the history item below leaves it on
			// the back stack.
			this.startActivity(new Intent(LotteryHelpActivity.this,LotteryMyBetActivity.class));
			this.finish();
			break;
		case R.id.lottery_help_menu_history:
			this.startActivity(new Intent(this, LotteryNoticeActivity.class));
			break;
		case R.id.lottery_help_menu_center:
			this.finish();
			break;
		case R.id.secondpage_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		case R.id.secondpage_menu_goto_mainui:
			AppUtils.startMainUI(this);
			break;		
		}
		// Every item, known or not, is reported as handled.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开启webView支持通知机制
		WebView.enablePlatformNotifications();

		// 检查session
		if( ! AppSession.debugMode && ! AppUtils.checkLogin(this) ) {
			this.finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		// Paired with the enable call in onResume, so notifications stay on only while the
		// activity is running.
		super.onStop();
		// 关闭webView支持通知机制
		WebView.disablePlatformNotifications();
	}
}
