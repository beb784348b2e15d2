/*
 * Shows the app's version on an about screen: it reads the installed package's versionName and
 * writes it after the version label, keeping the fixed default if the lookup fails.
 */
package com.gardatec.android;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * 关于界面。
 * 显示产品的版本号信息。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		String version = "1.0.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 保留默认版本号
		}
		TextView versionInfo = (TextView) findViewById(R.id.about_version);
		versionInfo.setText(getString(R.string.version) + version);
	}

}
