/*
 * Common parent of second-level screens. It sets up an untitled portrait window, binds the shared
 * AppSession to the current activity, and supplies an options menu with share, main screen, exit
 * and help. A subclass enables the share item by setting weiboId to anything but "-1" before the
 * menu is built, and handles it by overriding onShare.
 */
package com.gardatec.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

/**
 * 二级页面父类，有分享微博与选项菜单功能
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 产品id：该字段由子类设置
	 */
	protected String weiboId = "-1";

	/**
	 * 应用上下文
	 */
	protected Context context;

	/**
	 * 应用session
	 */
	protected AppSession session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setProgressBarIndeterminateVisibility(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		session = AppSession.getInstance();
		// Each new activity replaces the session's context, so the session holds the most recently
		// created screen.
		session.setContext(context);
		AppSession.debugMode = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.second_page_menu, menu);
		// The feedback item is always dropped; the share item is dropped only while weiboId is
		// still "-1".
		menu.removeItem(R.id.secondpage_menu_feedback);
		if ("-1".equals(weiboId)) {
			menu.removeItem(R.id.secondpage_menu_weibo);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.secondpage_menu_weibo:
			onShare(weiboId);
			break;
		case R.id.secondpage_menu_goto_mainui:
			AppUtils.startMainUI(this);// 回到主页面
			break;
		case R.id.secondpage_menu_exit:
			AppUtils.showExitDialog(BaseActivity.this);// 退出
			break;
		case R.id.secondpage_menu_help:// 帮助
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.secondpage_menu_feedback:/* 意见反馈 */
			Uri browserUri = Uri.parse("http://cl.gardatec.com/cgi-bin/clappv1.0/cl_support.cgi");
			startActivity(new Intent(Intent.ACTION_VIEW, browserUri));
			break;
		}
		// Whatever item was handled, the return value comes from the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 分享微博，默认不做处理
	 * 
	 * @param weiboId
	 *            产品id
	 */
	protected void onShare(String weiboId) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate sets debugMode to false, so this finish fires only if it was set to true
		// elsewhere after creation.
		if (AppSession.debugMode) {
			finish();
		}
	}

}
