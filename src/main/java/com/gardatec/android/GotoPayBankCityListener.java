/*
 * Handles a city picked from a list dialog. It appends the city name to the location label after a
 * space, records the matching city_id and closes the dialog.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.widget.TextView;

final class GotoPayBankCityListener implements DialogInterface.OnClickListener {

    final GotoPayBankActivity activity;

    GotoPayBankCityListener(final GotoPayBankActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {

        activity.locationLabel.setText(activity.locationLabel.getText().toString()
            + " "
            + activity.cityNames[which], TextView.BufferType.SPANNABLE);
        // which indexes both cityNames and cityList.cityList, so the two must be in the same
        // order.
        activity.cityId = activity.cityList.cityList.get(which).city_id;
        dialog.dismiss();
    }

}
