/*
 * Supplies MessageCenterActivity's message list. The row count and row contents are read straight
 * from activity.messages.getRecords() on each call, so the activity changes that data and then
 * notifies the adapter. Rows are inflated once, and their icon, title and time views are kept in a
 * MessageListViewHolder on the view's tag. The read state drives the look: state "1" shows the
 * unread icon and a black title, and any other state shows the read icon and the read color.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatec.android.models.MessageRecord;

/**
 * 消息列表的数据适配器，主要是将数据Model与布局对应
 * 
 * 
 */
final class MessageCenterListAdapter extends BaseAdapter {
	final MessageCenterActivity activity;
	// 界面布局加载器
	private LayoutInflater inflater;

	/**
	 * 构造函数，初始化成员对象
	 * 
	 * @param activity_
	 *            Activity的调用接口
	 * @param context
	 *            Context的调用接口
	 */
	public MessageCenterListAdapter(MessageCenterActivity activity_,
			Activity context) {
		activity = activity_;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 返回整个消息列表的条目总和
	 * 
	 * @return 列表条数
	 */
	public final int getCount() {
		// A missing message set or record list counts as empty, so the list shows no rows.
		if (activity.messages == null
				|| activity.messages.getRecords() == null) {
			return 0;
		}
		return activity.messages.getRecords().size();
	}

	/**
	 * 返回条目本身的下标
	 * 
	 * @param position
	 *            条目下标
	 * 
	 * @return 条目下标
	 */
	public final Object getItem(int position) {
		// Returns the position, not the record; callers index messages.getRecords() themselves.
		return position;
	}

	/**
	 * 返回条目的ID，这里用记录的下标
	 * 
	 * @return 相应的记录下标
	 */
	public final long getItemId(int position) {
		// Positions double as ids, so an id names a slot rather than a message and shifts when the
		// records change.
		return position;
	}

	/**
	 * 获得每一条记录对应的布局视图
	 * 
	 * @param position
	 *            条目下标
	 * @param convertView
	 *            条目视图
	 * @param parent
	 *            视图的父类（列表主体）
	 * 
	 * @return 指定条目下标的布局视图
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MessageListViewHolder holder;

		// 逐项加载条目布局
		if (convertView == null) {
			// 加载条目控件布局
			view = inflater.inflate(R.layout.message_list_item, null);
			// 创建条目控件的持有者
			holder = new MessageListViewHolder(this);

			// The lookups run once per inflated row; later calls reuse the holder from the tag.
			holder.iconView = (ImageView) view
					.findViewById(R.id.message_item_icon);
			holder.titleView = (TextView) view
					.findViewById(R.id.message_item_title);
			holder.timeView = (TextView) view
					.findViewById(R.id.message_item_time);
			// 加载完后自动保存相关信息
			view.setTag(holder);
		}
		// 重复加载条目布局，自动读取保存的信息
		else {
			// 根据保存的标签对应到具体的布局成员上
			view = convertView;
			// A recycled row comes from this adapter, so its tag holds the holder that was set at
			// inflation.
			holder = (MessageListViewHolder) view.getTag();
		}

		// These checks repeat getCount's; a null record leaves the row showing whatever it showed
		// before.
		if (null != activity.messages
				&& null != activity.messages.getRecords()) {
			MessageRecord record = activity.messages.getRecords().get(
					position);
			if (null != record) {
				holder.titleView.setText(record.title);
				holder.timeView.setText(record.create_time);
				// 未读消息用黑色标题和未读图标
				if ("1".equals(record.state)) {
					// Both branches set the icon and the title color, so a recycled row never
					// keeps the previous message's read look.
					holder.iconView.setBackgroundResource(R.drawable.letter_unread);
					holder.titleView.setTextColor(0xFF000000);
				} else {
					holder.titleView.setTextColor(activity.getResources()
							.getColor(R.color.read_message_color));
					holder.iconView.setBackgroundResource(R.drawable.letter_read);
				}
			}
		}
		return view;
	}
}
