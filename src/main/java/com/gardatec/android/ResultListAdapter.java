/*
 * Feeds the prepaid card transaction list from the activity's queryResult, showing type, amount,
 * date and balance per row. getCount adds one trailing row while fewer details are loaded than the
 * server total, and getView returns the activity's footer view there. QueryItemClickListener
 * treats a tap on that same position as a request for more. Data rows reuse a ResultViewHolder
 * stored in the view tag, and a recycled footer is replaced by a fresh inflation because it holds
 * no tag.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.PrepaidAccountDetail;
import com.gardatec.android.util.AppUtils;

// 预付费卡 消费明细列表中用于绑定显示数据的 数组适配器
final class ResultListAdapter extends BaseAdapter {
	
	final PrepaidCardQueryActivity activity;
	
	private LayoutInflater inflater;
	
	public ResultListAdapter(PrepaidCardQueryActivity queryActivity, Activity context) {
		activity = queryActivity;
		inflater = LayoutInflater.from(context);
	}
	
	// 刷新数据
	// 数据已经变动，请求刷新其自身
	public final void refresh()
	{
		// Call this after queryResult changes so the list rereads its count and rows.
		notifyDataSetChanged();
	}
	
	/**
	 * Example: 10 details with total "30" give 11 rows, 30 details with "30" give 30, and an empty
	 * list gives 0 whatever the total is.
	 */
	public int getCount() {
		// 若查询结果数据无效，或者没有明细列表，或者没有总数，或者列表为空，则数组大小设置为0
		if((activity.queryResult == null || activity.queryResult.details == null 
				|| activity.queryResult.total == null) ||
			activity.queryResult.details.size() <= 0)							
			return 0;
		// 交易明细列表数量小于服务器返回的可得到总条数，说明，还需要继续获取数据      多计算基础一个
		else if(activity.queryResult.details.size() < Integer.parseInt(activity.queryResult.total))	
			return activity.queryResult.details.size() + 1;
		else																					
			return activity.queryResult.details.size();
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView;
		
		// 当前位置为 已取得数据之后的位置
		if(position == activity.queryResult.details.size())	
			// 说明此位置显示原始尾部，“请求获取更多数据”，无需绑定数据和缓存		
			rowView = activity.footerView;
		else
		{	ResultViewHolder holder;
			// 外部 没有传递 被缓存的容器，则需要构建通用容器，相应内部缓存对象
			if(convertView == null || convertView == activity.footerView) 	
			{	rowView = inflater.inflate(R.layout.accountdetail_list_item, null);
				// 内部缓存
				holder = new ResultViewHolder(this);
				holder.name = (TextView)rowView.findViewById(R.id.detail_name);
				holder.pay = (TextView)rowView.findViewById(R.id.detail_pay);
				holder.time = (TextView)rowView.findViewById(R.id.detail_time);
				holder.balance = (TextView)rowView.findViewById(R.id.detail_balance);
				// 缓存上内部缓存
				rowView.setTag(holder);										
			}
			else
			{	
				// 直接使用外部的缓存对象
				rowView = convertView;
				// 获取内部缓存对象
				holder = (ResultViewHolder)rowView.getTag();				
			}
			
			PrepaidAccountDetail detail = (PrepaidAccountDetail)activity.queryResult.details.get(position);
			holder.name.setText(detail.getType());
			// Amounts go through formatAmount with 0 and get the yuan suffix, and the balance line
			// also gets the balance label in front.
			holder.pay.setText(AppUtils.formatAmount(detail.amount, 0) + activity.getString(R.string.yuan));
			holder.pay.setTextColor(activity.getResources().getColor(R.color.money_color)) ;
			holder.time.setText(detail.getDate());
			holder.balance.setText(activity.getResources().getString(R.string.balance)+ AppUtils.formatAmount(detail.balance, 0) + activity.getString(R.string.yuan));
		}
				
		return rowView;
	}
}
