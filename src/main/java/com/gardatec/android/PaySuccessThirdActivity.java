/*
 * Shows the paid-order success screen with the account balance, then returns the user to the web
 * app that placed the order. The on-screen button and the hardware back key both go through
 * backToMerchant, so the screen has a single exit path.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

/**
 * 第三方（网页应用）订单支付成功页。返回时回到下单的网页应用，它在onResume中加载
 * AppSession里存的回调地址。
 */
public class PaySuccessThirdActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login there is no balance to show, so the activity closes before any layout is
		// set.
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.pay_success_third);
		((TextView) findViewById(R.id.pay_sucess_text2)).setText(new StringBuilder()
				.append(getString(R.string.paycenter_success_banlance))
				.append(AppUtils.formatAmount(AppSession.getInstance().getLogin().balance, 0))
				.append(getString(R.string.rechargephonecard_alertlimitright)).toString());
		findViewById(R.id.success_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		backToMerchant();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMerchant();
			// Returning true consumes the key, so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToMerchant() {
		Intent intent = new Intent(this, MoreWebAppActivity.class);
		// Clear-top with single-top reuses the running MoreWebAppActivity and drops the screens
		// above it, instead of stacking a fresh web app on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
