/*
 * On a tap of the next button, starts the address query by calling showProgressAndRequest with
 * true, where the footer path passes false.
 */
package com.gardatec.android;

import android.view.View;

// 点击提交下一步按钮时的按钮点击监听器
final class NextClickListener implements View.OnClickListener {
	
	final PrepaidCardAddrActivity activity;
	 
	NextClickListener(PrepaidCardAddrActivity addr){
		activity = addr;
	}
	
	// 点击提交下一步按钮时，相应的按钮点击监听器
	public final void onClick(View view) {
		// 进入获取服务内容流程
		 activity.showProgressAndRequest(0, R.string.prepaid_query_addr_process, 1, true);		
	}
}
