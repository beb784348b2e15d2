/*
 * Negative-button listener for the history type chooser. It only dismisses the dialog, leaving
 * historyType and the shown list unchanged.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class LotteryMyHistoryCancelDialogListener implements DialogInterface.OnClickListener
{
	final LotteryMyHistoryTypeChooserListener parent;
	
	LotteryMyHistoryCancelDialogListener(LotteryMyHistoryTypeChooserListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
