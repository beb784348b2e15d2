/*
 * Validates the purchase form before starting the service-info request. It checks the number
 * through InputValidator.checkQq, then requires a month count from 1 to 24. The first failure
 * shows a toast and stops.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.InputValidator;

// QQ服务购买界面 下一步按钮 点击监听器
final class QQProNextClickListener implements View.OnClickListener {

	final QQproBuyActivity activity;
	
	QQProNextClickListener(QQproBuyActivity buyActivity){
		activity = buyActivity;
	}
	
	public final void onClick(View view) {
		/***************** 检查数据有效性 始*******************/	
		int errCode;
		
		// QQ号有效性
		errCode = InputValidator.checkQq(activity.qqNumInput.getText().toString());
		// A positive errCode is used directly as a string resource for the toast; zero or less
		// means the number passed.
		if(errCode > 0)
		{ 
			Toast.makeText(activity.context, errCode, Toast.LENGTH_LONG).show();
			return ;
		}

		//月数有效性
		String szMounth = activity.monthInput.getText().toString();
		if(szMounth == null || szMounth.length() == 0){
			Toast.makeText(activity.context, R.string.qqprobuy_alert_nomonth, Toast.LENGTH_LONG).show();
			return;
		}

		// Non-digit or overlong text is treated as an out-of-range month.
		int month;
		try {
			month = Integer.parseInt(szMounth);
		} catch (NumberFormatException e) {
			month = 0;
		}
		// For example, "24" passes, while "25", "0", "-3" and "abc" are refused.
		if(month <=0 || month>24){
			Toast.makeText(activity.context, R.string.qqprobuy_alert_wrongmonth, Toast.LENGTH_LONG).show();
			return;
		}
		
		
		/********************** 检查数据有效性 末******************/	
		
		/****************** 数据合法，进入获取服务内容流程 ********************/			
		activity.showProgressForResult(0, R.string.service_info_progress);
	}
}
