/*
 * Closes the dialog held by a LotteryInputLable when the view is clicked. It leaves the current
 * selection unchanged.
 */
package com.gardatec.android.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final LotteryInputLable inputLable;
	
	DismissClickListener(LotteryInputLable inputLable)
	{
		this.inputLable = inputLable;
	}
	

	@Override
	public final void onClick(View v) 
	{
		inputLable.dialog.dismiss();	
	}
}
