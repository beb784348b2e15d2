/*
 * View click listener that forwards the click to the card pay button through performClick.
 */
package com.gardatec.android;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener{

	final PayCenterActivity activity;
	
	ForwardClickListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.cardButton.performClick();
	}

}
