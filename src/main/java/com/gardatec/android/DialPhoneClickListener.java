/*
 * Closes the action dialog and opens the dialer prefilled with the phone text shown on screen. It
 * only does so when the text passes the platform's global phone-number check; otherwise nothing
 * happens.
 */
package com.gardatec.android;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;

final class DialPhoneClickListener implements View.OnClickListener {
    final RechargePhoneCardQueryDetailActivity activity;

    DialPhoneClickListener(RechargePhoneCardQueryDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.actionDialog.dismiss();
        String phone = this.activity.phoneView.getText().toString();
        phone.replaceAll("-", "");
        if (PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            // DIAL only fills in the number, and the user still has to press call.
            this.activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(new StringBuilder("tel:").append(phone).toString())));
        }
    }
}
