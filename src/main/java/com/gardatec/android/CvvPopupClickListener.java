/*
 * Shows the shared card popup with the CVV picture, placed near the CVC field's window position.
 * Does nothing if cardPopup is null.
 */
package com.gardatec.android;

import android.view.Gravity;
import android.view.View;

final class CvvPopupClickListener implements View.OnClickListener{

	final PayCenterActivity activity;
	
	CvvPopupClickListener(PayCenterActivity mActivity){
		activity = mActivity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.cardPopup != null) {
			int[] loc = new int[2];
			activity.cardCvcEdit.getLocationInWindow(loc);
			// Lifts the popup 110 dp above the field, e.g. 220 px at density 2. The float result
			// is truncated back into the int array.
			if (loc[1] > 0)
				loc[1] -= 110
						* activity.getResources().getDisplayMetrics().density;
			View contentView = activity.cardPopup.getContentView();
			contentView.findViewById(R.id.image).setBackgroundResource(
					R.drawable.bankcard_cvv);
			activity.cardPopup.showAtLocation(activity.cardCvcEdit,
					Gravity.LEFT | Gravity.TOP, loc[0], loc[1]);
		}
	}

}
