/*
 * Caches one history row's time, amount, phone and state text views, plus the adapter that created
 * it.
 */
package com.gardatec.android;

import android.widget.TextView;

final class HistoryViewHolder {
	// 时间
	TextView time;			
	// 充值金额
	TextView amount;		
	// 手机号
	TextView phone;			
	// 充值状态
	TextView state;			

	final HistoryAdapter adapter;
	
	HistoryViewHolder(HistoryAdapter historyAdapter){
		adapter = historyAdapter;
	}

}
