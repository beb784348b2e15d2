/*
 * Forwards clicks to the detail activity's static handleAction, passing the activity it was built
 * with.
 */
package com.gardatec.android;

import android.view.View;

final class DetailActionClickListener implements View.OnClickListener {
    final RechargePhoneCardQueryDetailActivity activity;

    DetailActionClickListener(RechargePhoneCardQueryDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        RechargePhoneCardQueryDetailActivity.handleAction(this.activity);
    }
}
