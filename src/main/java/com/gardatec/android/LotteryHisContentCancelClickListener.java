/*
 * Asks the user to confirm cancelling an order by showing a reminder dialog. OK goes to
 * LotteryHisContentCancelConfirmListener and Cancel goes to
 * LotteryHisContentCancelDismissListener. Both receive this listener so they can reach the
 * activity through it.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

final class LotteryHisContentCancelClickListener implements View.OnClickListener
{
	final LotteryHisContentActivity activity;

	LotteryHisContentCancelClickListener(LotteryHisContentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		new AlertDialog.Builder(activity.context)
		.setTitle(R.string.reminder)
		.setMessage(R.string.lottery_cancel_alert)
		.setPositiveButton(R.string.ok, new LotteryHisContentCancelConfirmListener(this))
		.setNegativeButton(R.string.cancel, new LotteryHisContentCancelDismissListener(this))
		.create().show();
	}
}
