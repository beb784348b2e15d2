/*
 * Validates the prepaid card query form in order: certificate state for certificate users, then
 * the card number with spaces removed, then the password. The query starts only if all three pass.
 * Each failure shows a dialog or toast and returns.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;

// 预付费卡查询界面 查询交易明细按钮 点击监听器
final class SearchClickListener implements View.OnClickListener {

	// 实际上是预付费卡查询类
	final PrepaidCardQueryActivity activity;
	
	SearchClickListener(PrepaidCardQueryActivity queryActivity) {
		activity = queryActivity;
	}

	// 点击查询交易明细按钮时，相应的按钮点击监听器
	public final void onClick(View view) {
		
		// 认证用户但当前没有证书时，给出证书提示
		Cl_Login login = AppSession.getInstance().getLogin();
		// Only a login with is_certuser "1", no current certificate id and a false checkCert gets
		// the download prompt; every other login goes on to the field checks.
		if("1".equals(login.is_certuser) && login.currentCertID == null && !AppUtils.checkCert())
		{
			AppUtils.showDownloadCertDialog(activity); 
			return ;
		}
			
		// 检查券号有效性
		int errCode = InputValidator.checkPrepaidCard(activity.cardNoInput.getText().toString().replaceAll(" ", ""));
		if(errCode > 0)
		{
			Toast.makeText(activity, activity.getResources().getString(errCode), Toast.LENGTH_LONG).show();
			return ;
		}
			
		
		// 检查密码有效性
		errCode = InputValidator.checkRemitPassword(activity.psdInput.getText().toString());
		if(errCode > 0){
			Toast.makeText(activity, errCode, Toast.LENGTH_LONG).show();
			return ;
		}
			
		// 券号和密码合法，进入获取服务内容流程
		activity.showProgressForResult(0, R.string.prepaid_query_process);
	}
}
