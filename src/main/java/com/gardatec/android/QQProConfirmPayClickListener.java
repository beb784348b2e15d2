/*
 * Opens the payment gateway loader with the token from the activity's order result, so orderResult
 * must be set before the tap.
 */
package com.gardatec.android;

import android.view.View;

//QQ服务购买 点击支付监听
final class QQProConfirmPayClickListener implements View.OnClickListener {
	final QQproBuyActivity activity;
	
	QQProConfirmPayClickListener(QQproBuyActivity buyActivity) {
		activity = buyActivity;
	}
	
	@Override
	public void onClick(View arg0) {
		new PayGateLoader(activity, activity.orderResult.token_id, "1");
	}
}
