/*
 * Opens the nickname editing dialog by calling the settings activity's static showNickDialog with
 * the activity this listener was built with.
 */
package com.gardatec.android;

import android.view.View;

final class SettingToggleClickListener implements View.OnClickListener {
    final LotteryWidgetSettingActivity activity;

    SettingToggleClickListener(LotteryWidgetSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // 显示昵称编辑对话框。
        LotteryWidgetSettingActivity.showNickDialog(activity);
    }
}
