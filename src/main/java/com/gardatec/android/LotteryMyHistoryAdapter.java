/*
 * Supplies the rows of the my-history list from whichever record list the activity currently
 * selects. It adds a trailing "more" row, the activity's shared moreView, when that list reports a
 * count of 6 or more. Data rows are inflated from lottery_his_list_item, and their views are
 * cached in a LotteryNoticeViewHolder stored as the row's tag. Callers change historyType or the
 * lists on the activity and then call refresh to redraw.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.models.LotteryMyHis;
import com.gardatec.android.models.LotteryMyHisList;

/**
 * Rows come from one of five lists, chosen by the activity's historyType. The adapter reads the
 * activity's fields on every call instead of holding its own copy.
 */
final class LotteryMyHistoryAdapter extends BaseAdapter 
{
	final LotteryMyHistoryActivity activity;
	private LayoutInflater inflater;
	public LotteryMyHistoryAdapter(LotteryMyHistoryActivity activity, Activity context)
	{ 
		this.activity = activity;
		inflater = LayoutInflater.from(context); 
	} 

	
	/**
	 * Notifying observers makes the list view call getCount and getView again against the
	 * activity's current fields.
	 */
	public void refresh()
	{
		this.notifyDataSetChanged();
	}
	/**
	 * A null list, null details or a historyType outside 0 to 4 all give 0 rows. Example: a list
	 * whose getCount() is 10 with 10 details yields 11 rows, the last being the more row. A
	 * getCount() of 4 with 4 details yields just 4.
	 */
	public int getCount()
	{
		switch(activity.historyType)
		{
			case 0:
				if (activity.allRecords == null || activity.allRecords.details == null)
				{
					return 0;
				}
				return activity.allRecords.getCount() >= 6 ? activity.allRecords.details.size() + 1
				: activity.allRecords.details.size();
			case 1:
				if (activity.singleRecords == null || activity.singleRecords.details == null)
				{
					return 0;
				}
				return activity.singleRecords.getCount() >= 6 ? activity.singleRecords.details.size() + 1
				: activity.singleRecords.details.size();
			case 2:
				if (activity.multiRecords == null || activity.multiRecords.details == null)
				{
					return 0;
				}
				return activity.multiRecords.getCount() >=6 ? activity.multiRecords.details.size() + 1
				: activity.multiRecords.details.size();
			case 3:
				if (activity.coorRecords == null || activity.coorRecords.details == null)
				{
					return 0;
				}
				return activity.coorRecords.getCount() >=6 ? activity.coorRecords.details.size() + 1
				: activity.coorRecords.details.size();
			case 4:
				if (activity.myCoorRecords == null || activity.myCoorRecords.details == null)
				{
					return 0;
				}
				return activity.myCoorRecords.getCount() >= 6 ? activity.myCoorRecords.details.size() + 1
				: activity.myCoorRecords.details.size();
		}
		return 0;
	}

	/**
	 * Item and id are both the position. Callers look records up in the activity's lists
	 * themselves.
	 */
	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// getCount returns 0 while the chosen list or its details is null, so rows are only
		// requested once that list is loaded.
		LotteryMyHisList list = null;
		switch(activity.historyType)
		{
			case 0:
				list = activity.allRecords;
				break;
			case 1:
				list = activity.singleRecords;
				break;
			case 2:
				list = activity.multiRecords;
				break;
			case 3:
				list = activity.coorRecords;
				break;
			case 4:
				list = activity.myCoorRecords;
				break;
		}
		
		// The position one past the last detail is the more row, which getCount adds only for a
		// count of 6 or more.
		if (position == list.details.size())
		{
			return activity.moreView;
		}
		else
		{
			LotteryNoticeViewHolder holder = null;
			// The shared more view is never recycled into a data row; a fresh item layout is
			// inflated in its place.
			if (convertView == null || convertView == activity.moreView)
			{
				convertView = inflater.inflate(R.layout.lottery_his_list_item, null);
				holder = new LotteryNoticeViewHolder(this);
				// Holder fields are bound to ids that differ from their names. issueView holds
				// lottery_type and shows getType(), timeView holds lottery_issue and shows the
				// issue, winNumView shows cn_status, drawView shows createTime, and statusView
				// shows cn_orderType.
				holder.issueView = (TextView)convertView.findViewById(R.id.lottery_type);
				holder.timeView = (TextView)convertView.findViewById(R.id.lottery_issue);
				holder.winNumView = (TextView)convertView.findViewById(R.id.lottery_status);
				holder.drawView = (TextView)convertView.findViewById(R.id.lottery_time);
				holder.statusView = (TextView)convertView.findViewById(R.id.lottery_ordertype);
				holder.container = (LinearLayout) convertView.findViewById(R.id.lottery_issue_layout);
				convertView.setTag(holder);
			}
			else
			{
				holder = (LotteryNoticeViewHolder)convertView.getTag();
			}
			// The order-type column appears only for the all-records type 0. The issue container
			// is hidden only for type 2.
			if (activity.historyType > 0)
			{
				holder.statusView.setVisibility(View.GONE);
			}
			else
			{
				holder.statusView.setVisibility(View.VISIBLE);
			}
			if(activity.historyType == 2){
				holder.container.setVisibility(View.GONE);
			}else
			{
				holder.container.setVisibility(View.VISIBLE);
			}
			holder.issueView.setText(((LotteryMyHis)list.details.get(position)).getType());
			holder.timeView.setText(((LotteryMyHis)list.details.get(position)).issue);
			holder.winNumView.setText(((LotteryMyHis)list.details.get(position)).cn_status);
			// Rows with a positive win amount get a different status text color from all other
			// rows.
			if(((LotteryMyHis)list.details.get(position)).getWinMoney() > 0){
				holder.winNumView.setTextColor(0xFFFF0101);
			}else{
				holder.winNumView.setTextColor(0xFF573C13);
			}
			holder.drawView.setText(((LotteryMyHis)list.details.get(position)).createTime);
			holder.statusView.setText(((LotteryMyHis)list.details.get(position)).cn_orderType);
		}
		return convertView;
	}

}
