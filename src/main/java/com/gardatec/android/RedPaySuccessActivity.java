/*
 * Success screen after a confirmed red packet: its three buttons open the main UI, either plainly
 * or with a class name passed to AppUtils.startMainUIWithClass, and Back also opens the main UI.
 */
package com.gardatec.android;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.gardatec.android.util.AppUtils;

public class RedPaySuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.success_mainui:
			AppUtils.startMainUI((Context) this);
			break;
		case R.id.success_continue:
			// The literal matches the simple name of RedPacketActivity.
			AppUtils.startMainUIWithClass(this, "RedPacketActivity");
			break;
		case R.id.success_deal:
			AppUtils.startMainUIWithClass(this, "AccountDetailActivity");
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_pay_success);
		Button mainui = (Button) findViewById(R.id.success_mainui);
		mainui.setOnClickListener(this);
		Button cont = (Button) findViewById(R.id.success_continue);
		cont.setOnClickListener(this);
		Button detail = (Button) findViewById(R.id.success_deal);
		detail.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returns false after starting the main UI, so the Back event is reported as not
			// handled.
			AppUtils.startMainUI((Context) this);
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
