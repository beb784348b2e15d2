/*
 * Text watcher that re-runs the activity's pay-amount calculation after every edit by passing the
 * activity to its own refreshPayAmount. The before-change and during-change callbacks do nothing,
 * so the total is recomputed once per edit.
 */
package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

final class LotteryCreateCoorRefreshWatcher implements TextWatcher
{
	final LotteryCreateCoorActivity activity;

	LotteryCreateCoorRefreshWatcher(LotteryCreateCoorActivity activity)
	{
		this.activity = activity;
	}

	public void afterTextChanged(Editable s)
	{
		activity.refreshPayAmount(activity);
	}


	public void onTextChanged(CharSequence s, int start, int before, 
	int count)
	{

	}


	public void beforeTextChanged(
	CharSequence s, int start, int count, int after)
	{
		
	}
	
}
