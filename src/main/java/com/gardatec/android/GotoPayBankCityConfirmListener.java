/*
 * Confirming the city dialog appends the first city's name after a space to the location label,
 * stores that city's id and dismisses the dialog; the clicked button index is not read.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.widget.TextView;

final class GotoPayBankCityConfirmListener implements DialogInterface.OnClickListener {
	final GotoPayBankActivity activity;

	GotoPayBankCityConfirmListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.locationLabel.setText(activity.locationLabel.getText().toString()+" "+activity.cityNames[0], TextView.BufferType.SPANNABLE);
		activity.cityId = activity.cityList.cityList.get(0).city_id;
		dialog.dismiss();
	}
}
