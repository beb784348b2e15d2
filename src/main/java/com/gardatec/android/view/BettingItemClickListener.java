/*
 * Forwards a click to the listener stored on a LotteryBettingItem, passing that item and its
 * multiple field.
 */
package com.gardatec.android.view;

import android.view.View;

final class BettingItemClickListener implements View.OnClickListener
{
	final LotteryBettingItem bettingItem;
	
	BettingItemClickListener(LotteryBettingItem bettingItem)
	{
		this.bettingItem = bettingItem;
	}
	
	@Override
	public final void onClick(View v) 
	{
		// If no listener is set, the click is dropped without any effect.
		if (bettingItem.listener != null)
		{
			bettingItem.listener.onViewItemClick(bettingItem, bettingItem.multiple);
		}
	}

}
