/*
 * Checks the new password on the reset form and starts the reset request only if it passes
 * InputValidator.checkRemitPassword and matches the repeated entry.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.InputValidator;

// 重置密码界面 “重置”按钮 点击监听器
final class ResetPsdClickListener implements View.OnClickListener {

	// 实际上是预付费卡查询类
	final PrepaidCardQueryActivity activity;
	
	ResetPsdClickListener(PrepaidCardQueryActivity queryActivity) {
		activity = queryActivity;
	}

	// 点击 重置密码 按钮时，相应的按钮点击监听器
	public final void onClick(View view) {
		
		// 检查密码有效性
		String resetnewpass = activity.resetNewPsdInput.getText().toString();  
		// A positive code is a string resource shown as the toast, and the repeat check runs only
		// after the new password is valid.
		int	errCode = InputValidator.checkRemitPassword(resetnewpass);
		if(errCode > 0){
			Toast.makeText(activity, errCode, Toast.LENGTH_LONG).show();
			return ;
		}
		// 两次密码不相同
		else if(!resetnewpass.equals(activity.resetRepsdInput.getText().toString()))
		{
			Toast.makeText(activity, R.string.register_alert_wrongrepeat, Toast.LENGTH_LONG).show();
			return ;
		}
			
		// 密码合法，进入获取服务内容流程
		activity.showProgressForResult(1, R.string.prepaid_resetpsd_process);
	}
}
