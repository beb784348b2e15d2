/*
 * Shows a single-choice dialog listing the activity's typeNames, with the entry for the current
 * type preselected. Because historyType is one above the list index, type 1 checks the first
 * entry, and type 0 gives -1, which checks no entry. Choices go to
 * LotteryMyHistorySubtypeSelectListener, and Cancel goes to LotteryMyHistoryCancelDialogListener.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

final class LotteryMyHistoryTypeChooserListener implements View.OnClickListener
{
	final LotteryMyHistoryActivity activity;
	
	LotteryMyHistoryTypeChooserListener(LotteryMyHistoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		new AlertDialog.Builder(activity.context)
		.setTitle(R.string.lottery_select_subtype)
		.setSingleChoiceItems(activity.typeNames, activity.historyType - 1, 
			new LotteryMyHistorySubtypeSelectListener(this))
		.setNegativeButton(R.string.cancel, new LotteryMyHistoryCancelDialogListener(this))
		.create().show();
	}

}
