/*
 * Closes the merchant contact dialog and opens the phone dialer prefilled with the number shown in
 * spPhoneView.
 */
package com.gardatec.android;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;

// 话费充值（手机运营商）历史，拨打商户电话界面，拨打监听器
final class SpPhoneClickListener implements View.OnClickListener {

	// 实际上是 话费充值（手机运营商）历史查询的详情类
	final PhoneRechargeQueryDetailActivity activity;
	
	SpPhoneClickListener(final PhoneRechargeQueryDetailActivity detailActivity) {
		activity = detailActivity;
	}

	public final void onClick(final View view) {
		activity.spDialog.dismiss();
		String tel = activity.spPhoneView.getText().toString();
		tel.replaceAll("-", "");
		// If PhoneNumberUtils does not accept the text as a global number, nothing opens and no
		// message is shown.
		if(PhoneNumberUtils.isGlobalPhoneNumber(tel))
		{
			Uri uri = Uri.parse("tel:" + tel); 
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);			
			activity.startActivity(intent);
		}
	}
}
