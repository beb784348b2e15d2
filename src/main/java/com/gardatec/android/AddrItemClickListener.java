/*
 * Handles taps on the address list. The footer row asks the activity for the next page and shows
 * its spinner, and any other row opens the detail screen with that entry's name, phone and address
 * in a Bundle.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.PrepaidCard_Addr;

// 查询结果列表项点击监听器
final class AddrItemClickListener implements AdapterView.OnItemClickListener {
	
	final PrepaidCardAddrActivity activity;
	 
	AddrItemClickListener(PrepaidCardAddrActivity addr){
		activity = addr;
	}
	
	//  “请求获取更多数据”点击监听器
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// 若 数据有效且点击位置=已取得的列表大小，说明现在点击的是 “请求获取更多数据” 列表项
		if(activity.addrList != null && activity.addrList.details != null && position == activity.addrList.details.size()) {
			// The arguments are passed to showProgressAndRequest unchanged, here with false where
			// the next-button path passes true.
			activity.showProgressAndRequest(0, R.string.prepaid_query_addr_process, 1, false);
			// 显示滚动进度条
			activity.footerProgress.setVisibility(View.VISIBLE);
			activity.footerProgress.setIndeterminate(true);
		} 
		// 点击的不是 “请求获取更多数据” 列表项，跳转到相应的详情界面
		else {
			PrepaidCard_Addr addr = (PrepaidCard_Addr) activity.addrList.details.get(position);
			Intent intent = new Intent(activity, PrepaidcardAddrDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("addr_name", addr.getSubbranch_name(activity.context));
			bundle.putString("addr_tel", addr.tel);
			bundle.putString("addr_detail", addr.getAddress());	
			intent.putExtras(bundle);												
			activity.startActivity(intent);
		}
	}
}
