/*
 * Opens the dialer with the stored number filled in; ACTION_DIAL waits for the user to press call,
 * so no call permission is needed.
 */
package com.gardatec.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

// 网点详情界面 拨打电话按钮 点击监听器：打开拨号界面，号码已填好
final class TelCallClickListener implements View.OnClickListener {

	final Activity activity;
	final String phone;

	TelCallClickListener(Activity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	public final void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
