/*
 * Click listener that starts request 0 on the activity through showProgressForResult, with the
 * query-in-progress message.
 */
package com.gardatec.android;

import android.view.View;

final class LotteryMyBetRefreshListener implements View.OnClickListener 
{
	final LotteryMyBetActivity activity;

	LotteryMyBetRefreshListener(LotteryMyBetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.showProgressForResult(0, R.string.lottery_query_prosses);
	}
}
