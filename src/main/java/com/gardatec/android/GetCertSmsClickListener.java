/*
 * Click listener that starts request 0 on the certificate activity, shown under the SMS-code
 * progress message.
 */
package com.gardatec.android;

import android.view.View;

/**
 *
 * 发送验证短信
 *
 */
final class GetCertSmsClickListener implements View.OnClickListener {

    final GetCertActivity activity;

    GetCertSmsClickListener(final GetCertActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        activity.showProgressForResult(0, R.string.get_smscode_progress);

    }

}
