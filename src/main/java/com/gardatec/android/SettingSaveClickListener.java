/*
 * Validates the typed password and, if it passes, starts the settings activity's progress task
 * with code 0. The progress message is chosen by isOpen, which the open and close button listeners
 * set.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.InputValidator;

final class SettingSaveClickListener implements View.OnClickListener {
    final LotteryWidgetSettingActivity activity;

    SettingSaveClickListener(LotteryWidgetSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 检查密码合法性
        int errorResId;
        String passwd = activity.passInput.getText().toString();
        errorResId = InputValidator.checkPassword(passwd);
        // checkPassword returns a positive string resource id for an error, shown directly as a
        // toast; zero or less counts as valid.
        if (errorResId > 0) {
            Toast.makeText(activity.context, errorResId, Toast.LENGTH_LONG).show();
        } else {
            if (activity.isOpen) {
                activity.showProgressForResult(0, R.string.lottery_widget_setting_close_progress);
            } else {
                activity.showProgressForResult(0, R.string.lottery_widget_setting_open_progress);
            }
        }
    }
}
