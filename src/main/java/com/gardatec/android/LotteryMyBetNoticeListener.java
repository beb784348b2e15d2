/*
 * Opens LotteryNoticeActivity and then finishes the current activity, so this screen does not stay
 * open behind the notices.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class LotteryMyBetNoticeListener implements View.OnClickListener
{
	final LotteryMyBetActivity activity;

	LotteryMyBetNoticeListener(LotteryMyBetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Intent intentHistory = new Intent(
		activity.context, LotteryNoticeActivity.class);
		activity.startActivity(intentHistory);
		activity.finish();
	}
}
