/*
 * Holds the detail activity for a dialog button; its click handler has an empty body, so a click
 * changes no state here.
 */
package com.gardatec.android;

import android.content.DialogInterface;

// 话费充值（手机运营商）记录详情界面弹出提示框，点击监听器
final class DetailDialogOkListener implements DialogInterface.OnClickListener {
	
	// 实际上是话费充值（手机运营商）交易记录详情类
	final PhoneRechargeQueryDetailActivity activity;
	
	DetailDialogOkListener(PhoneRechargeQueryDetailActivity detailActivity){
		activity = detailActivity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
	}
}
