/*
 * Opens the merchant contact dialog through the detail activity's static showSpDialog, passing the
 * activity in explicitly.
 */
package com.gardatec.android;

import android.view.View;

//话费充值（手机运营商）历史，查看商户联系方式，点击监听器
final class SpButtonClickListener implements View.OnClickListener {

	// 实际上是话费充值（手机运营商）历史查询的详情类
	final PhoneRechargeQueryDetailActivity activity;
	
	SpButtonClickListener(PhoneRechargeQueryDetailActivity detailActivity) {
		activity = detailActivity;
	}

	public final void onClick(View view) {
		PhoneRechargeQueryDetailActivity.showSpDialog(activity);
	}
}
