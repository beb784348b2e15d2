/*
 * Flips the selected state of the TextView given at construction each time a click arrives. The
 * clicked view is ignored, so any view can drive the toggle.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.TextView;

final class AccountToggleSelectedAltListener implements View.OnClickListener{

	final AccountPayDetailActivity activity;
	private final TextView view;
	
	 AccountToggleSelectedAltListener(AccountPayDetailActivity mActivity, TextView textView){
		activity = mActivity;
		view = textView;
	}

	@Override
	public final void onClick(View v) {
		// Only the stored view is toggled, so selected-state drawables or colours on it switch
		// with each click.
		TextView msg = view;
		if (msg.isSelected())
			msg.setSelected(false);
		else
			msg.setSelected(true);
	}

}
