/*
 * OK button of the clipboard dialog. It launches the app named in setClassName at its entry
 * activity in a new task, so the user can paste the copied contact there.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

//话费充值（手机运营商）历史，拨打商户QQ界面，点击确定打开QQ监听器
final class QqOpenClickListener implements DialogInterface.OnClickListener{

	final SpQqClickListener listener;
	
	QqOpenClickListener(SpQqClickListener qqListener){
		listener = qqListener;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// 打开qq到通讯录界面的intent
		Intent intent = new Intent();
		// SpQqClickListener checks that this package is installed before the dialog appears.
		intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
		intent.addCategory("android.intent.category.CONTACT");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		listener.activity.startActivity(intent);
	}
}
