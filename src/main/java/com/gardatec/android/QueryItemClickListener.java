/*
 * Handles taps on the prepaid card transaction list. The footer row, whose position equals the
 * number of loaded details, silently fetches more and shows the activity's spinner. Any other row
 * opens the transaction detail screen.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.PrepaidAccountDetail;
import com.gardatec.android.util.AppUtils;

// 查询结果列表项点击监听器
final class QueryItemClickListener implements AdapterView.OnItemClickListener {
	
	final PrepaidCardQueryActivity activity;
	
	QueryItemClickListener(PrepaidCardQueryActivity queryActivity) {
		activity = queryActivity;
	}
	
	//  “请求获取更多数据”点击监听器
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// 若 数据有效且点击位置=已取得的列表大小，说明现在点击的是 “请求获取更多数据” 列表项
		if(activity.queryResult != null && activity.queryResult.details != null && position == activity.queryResult.details.size()) {
			// The spinner is made visible and indeterminate only after the request call returns.
			activity.queryWeiboSilently(0);
			// 显示滚动进度条
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setIndeterminate(true);
		} 
		// 点击的不是 “请求获取更多数据” 列表项，跳转到相应的流水详情界面
		else {
			// The detail screen receives the type, the date, and the amount and balance already
			// passed through formatAmount, all as Bundle strings under the query_ keys.
			PrepaidAccountDetail detail = (PrepaidAccountDetail) activity.queryResult.details.get(position);
			Intent intent = new Intent(activity, PrepaidcardQueryDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("query_title", detail.getType());
			bundle.putString("query_time", detail.getDate());	
			bundle.putString("query_amount", AppUtils.formatAmount(detail.amount, 0));	
			bundle.putString("query_balance", AppUtils.formatAmount(detail.balance, 0));	
			intent.putExtras(bundle);												
			activity.startActivity(intent);
		}
	}
}
