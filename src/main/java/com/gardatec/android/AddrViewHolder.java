/*
 * Caches a row's name and address text views so that recycled rows skip findViewById.
 */
package com.gardatec.android;

import android.widget.TextView;

final class AddrViewHolder {
	// 查询结果名
	TextView name;						
	// 查询结果地址
	TextView address;
	final AddrAdapter adapter;
	
	AddrViewHolder(AddrAdapter addradapter){
		adapter = addradapter;
	}

}
