/*
 * Opens LotteryMyHistoryActivity with the int extra TYPE set to 1. The sibling Type2 to Type4
 * listeners differ only in this value.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class LotteryMyBetHistoryType1Listener implements View.OnClickListener 
{
	final LotteryMyBetActivity activity;

	LotteryMyBetHistoryType1Listener(LotteryMyBetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Intent intentHistory = new Intent(
		activity.context, LotteryMyHistoryActivity.class);
		intentHistory.putExtra("TYPE", 1);
		activity.startActivity(intentHistory);
	}
}
