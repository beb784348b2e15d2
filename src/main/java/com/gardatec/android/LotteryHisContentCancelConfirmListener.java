/*
 * On OK in the cancel dialog, reaches the history-content activity through the parent listener. It
 * then starts request 4 with the cancel-in-progress message.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LotteryHisContentCancelConfirmListener implements DialogInterface.OnClickListener
{
	final LotteryHisContentCancelClickListener parent;

	LotteryHisContentCancelConfirmListener(LotteryHisContentCancelClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{	
		parent.activity.showProgressForResult(4, R.string.lottery_cancel_coor_process);
	}
}
