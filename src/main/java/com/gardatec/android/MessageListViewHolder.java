/*
 * Holds the icon, title and time views of one message row so MessageCenterListAdapter can rebind a
 * recycled row without new lookups.
 */
package com.gardatec.android;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageListViewHolder {

	// 消息图标
	ImageView iconView;
	// 标题文本控件
	TextView titleView;
	// 时间文本控件
	TextView timeView;

	final MessageCenterListAdapter adapter;

	/**
	 * 构造函数，初始化成员对象
	 * 
	 * @param adapter_
	 *            当前列表的列表数据适配器
	 */
	MessageListViewHolder(MessageCenterListAdapter adapter_) {
		adapter = adapter_;
	}
}
