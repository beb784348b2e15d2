/*
 * Supplies rows for the branch address list from the activity's addrList, adding one trailing
 * footer row while fewer entries are loaded than the server total says exist. Data rows are
 * inflated once and their two text views are cached in an AddrViewHolder stored as the view tag,
 * so recycled rows skip the lookups. The footer view belongs to the activity and is returned
 * untouched, which is why a recycled footer gets a fresh inflation instead of being reused as a
 * data row.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.PrepaidCard_Addr;

// 网点地址列表中用于绑定显示数据的 数组适配器
final class AddrAdapter extends BaseAdapter {
	
	final PrepaidCardAddrActivity activity;
	 
	private LayoutInflater layoutInflater;
	
	public AddrAdapter(PrepaidCardAddrActivity addr, Activity context) {
		activity = addr;
		layoutInflater = LayoutInflater.from(context);
	}
	
	// 刷新数据
	// 数据已经变动，请求刷新其自身
	public final void refresh()
	{
		notifyDataSetChanged();
	}
	
	/**
	 * Example: 10 entries with total "25" give 11 rows, the last being the footer, while 25
	 * entries give 25. Once entries exist, total must parse as an integer.
	 */
	public int getCount() {
		// 若服务器没回数据，或者没有明细列表，或者列表为空，则数组大小设置为0
		if((activity.addrList == null || activity.addrList.details == null) ||
			activity.addrList.details.size() <= 0)							
			return 0;
		// 列表数量小于服务器返回的可得到总条数，说明，还需要继续获取数据      多计算基础一个
		else if(activity.addrList.details.size() < Integer.parseInt(activity.addrList.total))	
			return activity.addrList.details.size() + 1;
		else																					
			return activity.addrList.details.size();
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A position equal to the loaded count is the footer slot added by getCount, and
	 * AddrItemClickListener treats a tap there as a request for more.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView;
		
		// 当前位置为 已取得数据之后的位置
		if(position == activity.addrList.details.size())	
			// 说明此位置显示原始尾部，“请求获取更多数据”，无需绑定数据和缓存		
			rowView = activity.footerView;
		else
		{	AddrViewHolder holder;
			// 外部 没有传递 被缓存的容器，则需要构建通用容器，相应内部缓存对象
			if(convertView == null || convertView == activity.footerView) 	
			{	rowView = layoutInflater.inflate(R.layout.managedeal_list_item, null);
				// 内部缓存
				holder = new AddrViewHolder(this);
				holder.name = (TextView)rowView.findViewById(R.id.managedeal_list_sale_name);
				holder.address = (TextView)rowView.findViewById(R.id.managedeal_list_time);
				// 缓存上内部缓存
				rowView.setTag(holder);										
			}
			else
			{	
				// 直接使用外部的缓存对象
				rowView = convertView;
				// 获取内部缓存对象
				holder = (AddrViewHolder)rowView.getTag();				
			}
			
			// 若查询结果数据有效
			if(activity.addrList != null)	
			{
				String name = ((PrepaidCard_Addr)activity.addrList.details.get(position)).getSubbranch_name(activity.context);
				holder.name.setText(name);
				String address = ((PrepaidCard_Addr)activity.addrList.details.get(position)).getAddress();
				holder.address.setText(address);
			}
		}
				
		return rowView;
	}
}
