/*
 * Click listener that opens the history-content activity's win-info dialog by passing the activity
 * to its own showWinInfoDialog.
 */
package com.gardatec.android;

import android.view.View;

final class LotteryHisContentFirstActionListener implements View.OnClickListener
{
	final LotteryHisContentActivity activity;
	
	LotteryHisContentFirstActionListener(LotteryHisContentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.showWinInfoDialog(activity);
	}
}
