/*
 * Click listener that opens the history-content activity's stock-info dialog by passing the
 * activity to its own showStockInfoDialog.
 */
package com.gardatec.android;

import android.view.View;

final class LotteryHisContentSecondActionListener implements View.OnClickListener
{
	final LotteryHisContentActivity activity;
	
	LotteryHisContentSecondActionListener(LotteryHisContentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.showStockInfoDialog(activity);
	}
}
