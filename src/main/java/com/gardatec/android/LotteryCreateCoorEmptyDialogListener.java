/*
 * Dialog button listener bound to a LotteryCreateCoorActivity. Its click handler takes no action
 * for any button.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LotteryCreateCoorEmptyDialogListener implements DialogInterface.OnClickListener
{
	final LotteryCreateCoorActivity activity;
	
	LotteryCreateCoorEmptyDialogListener(LotteryCreateCoorActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
