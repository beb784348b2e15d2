/*
 * Click listener that starts the activity's request 0 with the SMS-code progress text. The request
 * itself and its result are left to showProgressForResult.
 */
package com.gardatec.android;

import android.view.View;

/**
 * 发送验证短信监听游典通定还款
 */
final class ExecYdtRepaySmsListener implements View.OnClickListener {

    final ExecYdtRepayCreditcardActivity activity;

    ExecYdtRepaySmsListener(final ExecYdtRepayCreditcardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        activity.showProgressForResult(0, R.string.get_smscode_progress);

    }

}
