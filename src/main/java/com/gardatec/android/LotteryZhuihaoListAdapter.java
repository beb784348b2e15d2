/*
 * Feeds a list view with the history records held by LotteryZhuihaoListActivity. It reads
 * activity.zhuihaoList.details on every call and keeps no copy, so the activity replaces or
 * extends that list and then calls refresh(). While fewer details are loaded than getTotalTrack(),
 * one extra trailing row is counted and served as the activity's shared footerView. Item rows are
 * inflated once, with their child views cached in a LotteryZhuihaoViewHolder stored as the view's
 * tag, and are rebound whenever a row is reused.
 */
package com.gardatec.android;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.view.LotteryBetItem;

/**
 * 追号历史列表的数据适配器，主要是将数据Model与布局对应
 * 
 * 
 */
final class LotteryZhuihaoListAdapter extends BaseAdapter {

	// 追号列表控制器
	final LotteryZhuihaoListActivity activity;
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
	public LotteryZhuihaoListAdapter(LotteryZhuihaoListActivity activity_,
			Activity context) {
		activity = activity_;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新列表数据
	 */
	public final void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * 返回整个追号列表的条目总和，未加载完全部记录时多出一条底部视图
	 * 
	 * @return 列表条数
	 */
	public final int getCount() {
		// Zero rows while the activity has no list or no details yet, so getView is not asked for
		// any position in that state.
		if (activity.zhuihaoList == null || null == activity.zhuihaoList.details) {
			return 0;
		}

		// Example: 10 loaded of 25 total gives 11 rows, the last being the footer; once all 25 are
		// loaded the count is 25 and the footer row disappears.
		return activity.zhuihaoList.details.size() < activity.zhuihaoList
				.getTotalTrack() ? activity.zhuihaoList.details.size() + 1
				: activity.zhuihaoList.details.size();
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
		// Returns the position itself, not a record; callers read the record from
		// activity.zhuihaoList.details.
		return position;
	}

	/**
	 * 返回条目的ID，这里用记录的下标
	 * 
	 * @return 相应的记录下标
	 */
	public final long getItemId(int position) {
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
		
		// The extra row's position equals details.size(), so it gets the footer view instead of an
		// item layout.
		if(position == activity.zhuihaoList.details.size()){
			return activity.footerView;
		}
		
		// A convertView equal to footerView has no holder in its tag, so it is treated like a
		// missing view and a fresh item layout is inflated.
		View view;
		LotteryZhuihaoViewHolder holder;

		// 逐项加载条目布局
		if (convertView == null || convertView == activity.footerView) {
			// 加载条目控件布局
			view = inflater.inflate(R.layout.lottery_zhuihao_list_item, null);
			// 创建条目控件的持有者
			holder = new LotteryZhuihaoViewHolder(this);

			// The child lookups run once per inflated view, and the holder keeps the results for
			// later reuse.
			holder.issueText = (TextView) view.findViewById(R.id.lottery_issue);
			holder.statusText = (TextView) view
					.findViewById(R.id.lottery_status);
			// The layout's default status colors are stashed in the status view's own tag, so a
			// recycled row can be reset after a winning record turned it red.
			holder.statusText.setTag(holder.statusText.getTextColors());
			holder.winCodeView = (LotteryBetItem) view
					.findViewById(R.id.lottery_wincode);
			holder.winCodeView.setSmallTextSize();
			// 加载完后自动保存相关信息
			view.setTag(holder);
		}
		// 重复加载条目布局，自动读取保存的信息
		else {
			// 根据保存的标签对应到具体的布局成员上
			view = convertView;
			// A recycled view that is not the footer carries the holder that was set when it was
			// inflated.
			holder = (LotteryZhuihaoViewHolder) view.getTag();
		}

		// Every field is rebound on each call because a reused view may still show another record.
		holder.winCodeView.setLotteryType(activity.lotteryOrder.type);
		holder.issueText.setText(activity.zhuihaoList.details.get(position).issue);
		holder.statusText.setText(activity.zhuihaoList.details.get(position).cn_status);
		// A win amount above zero paints the status red; otherwise the saved default colors are
		// restored.
		if (activity.zhuihaoList.details.get(position).getWinMoney() > 0) {
			holder.statusText.setTextColor(0xFFFF0101);
		} else {
			holder.statusText.setTextColor((ColorStateList) holder.statusText.getTag());
		}
		
		holder.winCodeView.setBets(activity.zhuihaoList.details.get(position).winNum, true, false);

		return view;
	}

}
