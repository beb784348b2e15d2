/*
 * Caches a transaction row's name, amount, time and balance text views, plus the adapter that
 * created it.
 */
package com.gardatec.android;

import android.widget.TextView;

final class ResultViewHolder {
	// 名字
	TextView name;							
	// 交易金额	
	TextView pay;		
	// 交易时间
	TextView time;							
	// 账户余额	
	TextView balance;
	final ResultListAdapter adapter;
	
	ResultViewHolder(ResultListAdapter resultAdapter){
		adapter = resultAdapter;
	}

}
