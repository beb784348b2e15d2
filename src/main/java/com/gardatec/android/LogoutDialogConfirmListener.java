/*
 * On the confirm button of the logout dialog, logs out through the AppSession singleton and then
 * starts LoginActivity using the settings activity's context field. The settings activity itself
 * is not finished here.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.util.AppSession;

final class LogoutDialogConfirmListener implements DialogInterface.OnClickListener {
    final LotteryWidgetSettingActivity activity;

    LogoutDialogConfirmListener(LotteryWidgetSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppSession.getInstance().logout();
        Intent intent = new Intent();
        intent.setClass(activity.context, LoginActivity.class);
        activity.context.startActivity(intent);
    }
}
