/*
 * Feeds the recharge history list from the activity's history, showing time, formatted amount,
 * phone number and state for each record. While fewer records are loaded than the server's count,
 * getCount adds one row, and getView fills it with the activity's shared footer view instead of a
 * data row. Data rows are inflated once and their four text views are cached in a
 * HistoryViewHolder set as the tag. A recycled footer carries no holder, so it is replaced by a
 * fresh inflation.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.PhoneRechargeHis;
import com.gardatec.android.util.AppUtils;

// 话费充值（手机运营商）历史 列表中用于绑定显示数据的 数组适配器
final class HistoryAdapter extends BaseAdapter {
	
	// 实际上是话费充值（手机运营商）历史查询类
	final PhoneRechargeQueryActivity activity;
	
	private LayoutInflater inflater;
		
	public HistoryAdapter(PhoneRechargeQueryActivity queryActivity, Activity context) {
		activity = queryActivity;
		inflater = LayoutInflater.from(context);	
	}
		
	// 得到需要绑定显示数据的数组大小
	public final int getCount() {
		// 若历史数据无效，则数组大小设置为0
		if(activity.history == null || activity.history.details == null)							
			return 0;
		// 历史数据数量小于服务器返回的可得到总数，说明，还需要继续获取数据      多计算基础一个
		else if(activity.history.details.size() < Integer.parseInt(activity.history.count))	
			return activity.history.details.size() + 1;
		else																					
			return activity.history.details.size();
	}

	/**
	 * getItem and getItemId both return the position itself; rows read history.details by
	 * position, not through getItem.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Example: 20 records loaded with count "35" give 21 rows, and position 20 returns the footer,
	 * because it equals details.size().
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		// 当前位置为 已取得数据之后的位置
		if(position == activity.history.details.size())	
			// 说明此位置显示原始尾部，“请求获取更多数据”，无需绑定数据和缓存		
			view = activity.footerView;
		else
		{	
			HistoryViewHolder holder;
			// 外部 没有传递 被缓存的容器，则需要构建通用容器，相应内部缓存对象
			if(convertView == null || convertView == activity.footerView) 	
			{	view = inflater.inflate(R.layout.phonerecharge_list_item, null);
				// 内部缓存
				holder = new HistoryViewHolder(this);					
				// These ids come from phonerecharge_list_item, so that layout must contain all
				// four views.
				holder.time = (TextView)view.findViewById(R.id.phone_recharge_list_time);
				holder.amount = (TextView)view.findViewById(R.id.phone_recharge_list_amount);
				holder.phone = (TextView)view.findViewById(R.id.phone_recharge_list_phone);
				holder.state = (TextView)view.findViewById(R.id.phone_recharge_list_state);
				// 缓存上内部缓存
				view.setTag(holder);										
			}
			else
			{	
				// 直接使用外部的缓存对象
				view = convertView;
				// 获取内部缓存对象
				holder = (HistoryViewHolder)view.getTag();				
			}
			
			// 若历史数据有效
			if(activity.history != null)	
			{
				// 日期
				String szTime = ((PhoneRechargeHis)activity.history.details.get(position)).submittime;
				holder.time.setText(szTime);
				
				// 金额
				String szAmount = ((PhoneRechargeHis)activity.history.details.get(position)).amount;
				// Amount text is passed through formatAmount before display rather than shown raw.
				holder.amount.setText(AppUtils.formatAmount(szAmount, 0));
				
				// 手机号
				holder.phone.setText(((PhoneRechargeHis)activity.history.details.get(position)).chgmobile);
				
				//状态
				holder.state.setText(((PhoneRechargeHis)activity.history.details.get(position)).getState());
			}
		}
				
		return view;
	}
}
