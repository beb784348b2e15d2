/*
 * Dialog button that ends the session through AppSession.logout and then opens LoginActivity from
 * the activity's context. Logout runs first, so the login screen starts with no session.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.util.AppSession;

final class BuyCoorReloginListener implements DialogInterface.OnClickListener {
    final LotteryBuyCoorActivity activity;

    BuyCoorReloginListener(LotteryBuyCoorActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppSession.getInstance().logout();
        Intent intent = new Intent();
        intent.setClass(activity.context, LoginActivity.class);
        activity.context.startActivity(intent);
    }
}
