/*
 * Click handler on the success screen that hands the activity to AppUtils.startMainUI.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.util.AppUtils;

final class RechargePhoneSuccessClickListener implements View.OnClickListener {
    final RechargePhoneSuccessActivity activity;

    RechargePhoneSuccessClickListener(RechargePhoneSuccessActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        AppUtils.startMainUI(this.activity);
    }
}
