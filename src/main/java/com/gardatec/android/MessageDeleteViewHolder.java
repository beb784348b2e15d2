/*
 * Holds the icon, title, time and checkbox views of one deletable message row, cached on the row's
 * tag by MessageDeleteListAdapter.getView for reuse.
 */
package com.gardatec.android;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageDeleteViewHolder {
	// 消息图标
	ImageView iconView;
	// 标题文本控件
	TextView titleView;
	// 时间文本控件
	TextView timeView;
	// 可选框
	ImageView checkBox;

	final MessageDeleteListAdapter adapter;

	/**
	 * 构造函数，初始化成员对象
	 * 
	 * @param adapter_
	 *            当前列表的列表数据适配器
	 */
	MessageDeleteViewHolder(MessageDeleteListAdapter adapter_) {
		adapter = adapter_;
	}
}
