/*
 * Handles taps on the my-history list. A tap on the position just past the current list's details
 * is the more row, which loads further records. Any other tap opens the tapped record. Records
 * whose lottery config has owner "0" open in MoreWebAppActivity at a detail URL chosen by
 * historyType. All others open LotteryHisContentActivity for a result after the tapped position is
 * stored in selectedPosition.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.LotteryConf;
import com.gardatec.android.models.LotteryMyHis;
import com.gardatec.android.models.LotteryMyHisList;
import com.gardatec.android.util.AppSession;

import java.net.URLDecoder;

final class LotteryMyHistoryItemClickListener implements AdapterView.OnItemClickListener 
{
	final LotteryMyHistoryActivity activity;
	
	LotteryMyHistoryItemClickListener(LotteryMyHistoryActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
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
		if (list != null && list.details != null && position == list.details.size())
		{
			// startQuery gets false and a message id of 0, and the activity's own progress bar is
			// shown as indeterminate instead.
			activity.startQuery(false, 0);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setIndeterminate(true);
		}
		else
		{
			LotteryMyHis his = (LotteryMyHis) list.details.get(position);
			// The config is looked up by the record's type in the session's lottery config
			// details. A missing entry gives null and leads to the LotteryHisContentActivity
			// branch.
			LotteryConf conf = (LotteryConf) AppSession.getInstance().getLotteryConf().details.get(his.type);
			if (conf != null && "0".equals(conf.owner))
			{
				Intent lotteryWebView = new Intent(activity.context, MoreWebAppActivity.class);
				// Types 0 and 1 use pot_detail, type 2 uses track_detail, and types 3 and 4 use
				// cooperate_detail. Each gets bc_type and bid appended before the whole string is
				// URL-decoded. Any other historyType leaves the url extra unset.
				switch(activity.historyType)
				{
					case 0:
					lotteryWebView.putExtra("url", URLDecoder.decode(
					conf.pot_detail + "&bc_type=" + conf.type + "&bid=" + his.betorderId));
						break;
					case 1:
					lotteryWebView.putExtra("url", URLDecoder.decode(
					conf.pot_detail + "&bc_type=" + conf.type + "&bid=" + his.betorderId));
						break;
					case 2:
					lotteryWebView.putExtra("url", URLDecoder.decode(
					conf.track_detail + "&bc_type=" + conf.type + "&bid=" + his.betorderId));
						break;
					case 3:
					lotteryWebView.putExtra("url", URLDecoder.decode(
					conf.cooperate_detail + "&bc_type=" + conf.type + "&bid=" + his.betorderId));
						break;
					case 4:
					lotteryWebView.putExtra("url", URLDecoder.decode(
					conf.cooperate_detail + "&bc_type=" + conf.type + "&bid=" + his.betorderId));
						break;
				}
				lotteryWebView.putExtra("title", conf.name);
				activity.context.startActivity(lotteryWebView);
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(activity, LotteryHisContentActivity.class);
				intent.putExtra("MY_HIS", his);
				activity.selectedPosition = position;
				// Request code 0 identifies this launch when the result comes back to the
				// activity.
				activity.startActivityForResult(intent, 0);
			}
		}
	}
}
