/*
 * On cancelling the city dialog, falls back to the first city: its name is appended after a space
 * to the location label and its id is stored, so cityNames and cityList must be non-empty.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.widget.TextView;

final class GotoPayBankCityCancelListener implements DialogInterface.OnCancelListener {
	final GotoPayBankActivity activity;

	GotoPayBankCityCancelListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.locationLabel.setText(activity.locationLabel.getText().toString()+" "+activity.cityNames[0], TextView.BufferType.SPANNABLE);
		activity.cityId = activity.cityList.cityList.get(0).city_id;
	}
}
