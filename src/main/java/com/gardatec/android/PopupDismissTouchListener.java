/*
 * Touch listener that dismisses the card popup on any touch.
 */
package com.gardatec.android;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissTouchListener implements View.OnTouchListener{

	final PayCenterActivity activity;
	
	PopupDismissTouchListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.cardPopup.dismiss();
		// Returning true consumes the event, so the touched view does no further handling.
		return true;
	}

}
