/*
 * Applies a tapped option to a LotteryInputLable. It records the index, shows that option's text,
 * notifies its listener, and then closes the dialog.
 */
package com.gardatec.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class InputItemClickListener implements AdapterView.OnItemClickListener 
{
	final LotteryInputLable inputLable;
	
	InputItemClickListener(LotteryInputLable inputLable)
	{
		this.inputLable = inputLable;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		inputLable.selectedIndex = position;
		inputLable.setText(inputLable.options[position], TextView.BufferType.SPANNABLE);
		// Runs after selectedIndex and the text are updated, so the listener sees the new choice.
		inputLable.notifyListener();
		inputLable.dialog.dismiss();
	}
}
