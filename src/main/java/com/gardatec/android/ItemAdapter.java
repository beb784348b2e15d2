/*
 * Lists the recharge types on the main recharge screen, one row per entry in the activity's
 * bankTypes. Each row shows the label and the icon at the same index of typeIcons. The constructor
 * attaches the adapter to the given ListView, so creating the adapter is enough to fill the list.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

// 类RechargeActivity主界面中，充值类型列表用于绑定数据的 基本数组适配器
final class ItemAdapter extends BaseAdapter {
	// 实际是 主界面中充值类型
	final RechargeActivity activity;
	
	private LayoutInflater inflater;
	
    public ItemAdapter(RechargeActivity rechargeActivity, Activity context, ListView list) {
    	activity = rechargeActivity;
        inflater = LayoutInflater.from(context);
        list.setAdapter(this);        
    }

    public final int getCount() {
        if(activity.bankTypes != null)
        	return activity.bankTypes.length;
        else
        	return 0;
    }

    public final Object getItem(int i) {
        return i;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
    	View view;
    	ItemViewHolder holder;
        // There is no footer row here, so every recycled view carries a holder in its tag.
        if(convertView == null)
        {
        	view = inflater.inflate(R.layout.qqservice_list_item, null);
        	holder = new ItemViewHolder(this);
        	holder.image = (ImageView)view.findViewById(R.id.list_icon);
        	holder.text = (TextView)view.findViewById(R.id.list_text);
            view.setTag(holder); 
        }
        else 
        {
            view = convertView;
            holder = (ItemViewHolder)view.getTag();
        }
                
        // typeIcons must be at least as long as bankTypes, because getCount sizes the list by
        // bankTypes alone.
        holder.text.setText(activity.bankTypes[position]);
        holder.image.setImageResource(activity.typeIcons[position]);
        
        return view;
    }
}
