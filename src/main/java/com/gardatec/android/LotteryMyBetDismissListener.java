/*
 * Closes the activity's nickname dialog on click. nickDialog must already be assigned, or the call
 * throws.
 */
package com.gardatec.android;

import android.view.View;

final class LotteryMyBetDismissListener implements View.OnClickListener 
{
	final LotteryMyBetActivity activity;

	LotteryMyBetDismissListener(LotteryMyBetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.nickDialog.dismiss();
	}
}
