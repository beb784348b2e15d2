/*
 * Click listener that finishes the LotteryMyBetActivity it was built for, closing that screen.
 */
package com.gardatec.android;

import android.view.View;

final class LotteryMyBetFinishListener implements View.OnClickListener 
{
	final LotteryMyBetActivity activity;

	LotteryMyBetFinishListener(LotteryMyBetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.finish();
	};
}
