/*
 * Forwards a tap on the copy icon to the detail activity's copyOrderInfo, the same call that the
 * copy-text listener makes.
 */
package com.gardatec.android;

import android.view.View;

//话费充值（手机运营商）交易记录详情，点击复制图标，点击监听器
final class CopyIconClickListener implements View.OnClickListener {

	// 实际上是话费充值（手机运营商）历史查询的详情类
	final PhoneRechargeQueryDetailActivity activity;
	
	CopyIconClickListener(PhoneRechargeQueryDetailActivity detailActivity) {
		activity = detailActivity;
	}

	public final void onClick(View view) {
		activity.copyOrderInfo();
	}
}
