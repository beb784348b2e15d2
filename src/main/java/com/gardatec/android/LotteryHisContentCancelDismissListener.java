/*
 * Negative-button listener for the cancel dialog. It holds its parent listener but takes no
 * action, so nothing is requested.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LotteryHisContentCancelDismissListener implements DialogInterface.OnClickListener
{
	final LotteryHisContentCancelClickListener parent;

	LotteryHisContentCancelDismissListener(LotteryHisContentCancelClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
