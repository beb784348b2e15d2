/*
 * Closes the nickname dialog and then, when the settings screen was reached from "LotteryWidget",
 * ends the app side and clears the session; any other source just finishes the settings activity.
 */
package com.gardatec.android;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.gardatec.android.util.AppSession;

final class RestartDialogClickListener implements View.OnClickListener {
    final LotteryWidgetSettingActivity activity;

    RestartDialogClickListener(LotteryWidgetSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 关闭对话框。
        activity.nickDialog.dismiss();
        if ("LotteryWidget".equals(activity.fromSource)) {
            ActivityManager am = (ActivityManager) activity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Build.VERSION.SDK is the API level as a string. Below 8 the whole package is
            // restarted through ActivityManager, and from 8 up only this activity is finished.
            if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                am.restartPackage(activity.getPackageName());
            } else {
                activity.finish();
            }

            // These session steps run after either branch above whenever fromSource is
            // "LotteryWidget".
            AppSession.debugMode = true;
            AppSession.getInstance().logout();
            AppSession.reset();
        } else {
            activity.finish();
        }
    }
}
