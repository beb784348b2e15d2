/*
 * Clickable text span that opens RechargePhoneCardQueryActivity from the phone-card recharge
 * screen.
 */
package com.gardatec.android;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class PhoneCardQueryLinkSpan extends ClickableSpan {
    final RechargePhoneCardActivity activity;

    PhoneCardQueryLinkSpan(RechargePhoneCardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View widget) {
        this.activity.startActivity(new Intent(this.activity.context, RechargePhoneCardQueryActivity.class));
    }
}
