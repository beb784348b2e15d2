/*
 * Applies a choice made in the history type dialog and then dismisses the dialog. If the chosen
 * list has not been loaded, it starts a query with a progress message. Otherwise it shows or hides
 * the empty view by the list's count and redraws through the adapter.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.View;

import com.gardatec.android.models.LotteryMyHisList;

final class LotteryMyHistorySubtypeSelectListener implements DialogInterface.OnClickListener
{
	final LotteryMyHistoryTypeChooserListener parent;
	
	LotteryMyHistorySubtypeSelectListener(LotteryMyHistoryTypeChooserListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog index is 0-based, so historyType becomes index + 1. Type 0 is never set from
		// here, and typeNames[0] names type 1.
		parent.activity.historyType = which + 1;
		parent.activity.typeButton.setText(
			parent.activity.typeNames[parent.activity.historyType - 1]);
		
		LotteryMyHisList list = null;
		switch(parent.activity.historyType)
		{
			case 0:
				list = parent.activity.allRecords;
				break;
			case 1:
				list = parent.activity.singleRecords;
				break;
			case 2:
				list = parent.activity.multiRecords;
				break;
			case 3:
				list = parent.activity.coorRecords;
				break;
			case 4:
				list = parent.activity.myCoorRecords;
				break;
		}
		// A null list means that type was never queried. A loaded but empty list shows emptyView
		// instead of querying again.
		if (list == null)
		{
			parent.activity.startQuery(true, R.string.query_list_progress);
		}
		else
		{
			if (list.getCount() == 0)
			{
				parent.activity.emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				parent.activity.emptyView.setVisibility(View.GONE);
			}
			((LotteryMyHistoryAdapter)parent.activity.listView.getAdapter()).refresh();
		}
		dialog.dismiss();
	}

}
