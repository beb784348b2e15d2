/*
 * Opens the recharge screen that matches the tapped row of the recharge type list.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

//在程序入口，充值按钮中使用的 充值类型选择 点击监听器
final class RechargeTypeClickListener implements AdapterView.OnItemClickListener {

	// 实际上是充值类
	final RechargeActivity activity;
	
	RechargeTypeClickListener(RechargeActivity rechargeActivity){
		activity = rechargeActivity;
	}
	
	public final void onItemClick(AdapterView arg0, View arg1, int position, long id) {
		// The mapping is by position only: 0 opens RechargeYdtActivity, 1 the bank card screen and
		// 2 the prepaid card screen. Any other position does nothing.
		switch(position) {
		case 0:
			Intent mobiletIntent = new Intent();
			mobiletIntent.setClass(activity, RechargeYdtActivity.class);
			activity.startActivity(mobiletIntent);
			break;
		/////////////////////  银行卡充值            /////////////////////////
		case 1:
			Intent bankIntent = new Intent();
			bankIntent.setClass(activity, RechargeBankCardActivity.class);
			activity.startActivity(bankIntent);
		break;
				
		/////////////////////  预付费卡充值         		/////////////////////////
		case 2: 
			Intent prepaidcardIntent = new Intent();
			prepaidcardIntent.setClass(activity, RechargePrepaidCardActivity.class);
			activity.startActivity(prepaidcardIntent);
		break;		
		}
	}
}
