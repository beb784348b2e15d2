/*
 * Closes the merchant contact dialog and confirms that the target client is installed. It then
 * copies the shown contact number to the clipboard and asks for confirmation before opening the
 * client. The OK and cancel buttons get QqOpenClickListener and QqCancelClickListener, which both
 * hold this listener; the open one uses it to reach the activity.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

//话费充值（手机运营商）历史，拨打商户QQ界面，复制到粘贴板，弹出提示框并打开QQ监听器
final class SpQqClickListener implements View.OnClickListener {

	// 实际上是话费充值（手机运营商）历史查询的详情类
	final PhoneRechargeQueryDetailActivity activity;
	
	SpQqClickListener(PhoneRechargeQueryDetailActivity detailActivity) {
		activity = detailActivity;
	}

	public final void onClick(View view) {
		activity.spDialog.dismiss();
		PackageManager pm = activity.context.getPackageManager();
		try
		{
			// getPackageInfo throws NameNotFoundException when the package is absent, and that
			// exception is the only signal used here.
			pm.getPackageInfo("com.tencent.mobileqq", 0);
		}
		catch(PackageManager.NameNotFoundException e) 
		{	//若没有qq客户端，则提示后返回
			Toast.makeText(activity.context, R.string.phone_recharge_his_noqq, Toast.LENGTH_LONG).show();
			return;
		}
			
		// This is the older android.text ClipboardManager, which holds plain text only.
		ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(activity.spQqView.getText().toString());
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity.context);		
		alertBuilder.setTitle(R.string.phone_recharge_his_copy_qq_title);
		alertBuilder.setMessage(R.string.phone_recharge_his_copy_qq_content);		
		alertBuilder.setPositiveButton(R.string.ok, new QqOpenClickListener(this));
		alertBuilder.setNegativeButton(R.string.cancel, new QqCancelClickListener(this));
		alertBuilder.setCancelable(true);
		alertBuilder.create();	
		alertBuilder.show();
	}
}
