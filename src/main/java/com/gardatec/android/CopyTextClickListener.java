/*
 * Forwards a tap on the copy text to the detail activity's copyOrderInfo, the same call that the
 * copy-icon listener makes.
 */
package com.gardatec.android;

import android.view.View;

// 话费充值（手机运营商）交易记录详情，点击复制，点击监听器
final class CopyTextClickListener implements View.OnClickListener {

	// 实际上是话费充值（手机运营商）交易记录详情类
	final PhoneRechargeQueryDetailActivity activity;
	
	CopyTextClickListener(PhoneRechargeQueryDetailActivity detailActivity) {
		activity = detailActivity;
	}

	public final void onClick(View view) {
		activity.copyOrderInfo();
	}
}
