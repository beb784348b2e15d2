/*
 * Handler for the prepaid-card password reset button. It validates the new password's format, then
 * requires the repeat field to match it exactly, and only then starts the activity's background
 * operation with request code 1.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.InputValidator;

/**
 * 重置充值密码按钮侦听器。<br>
 */
final class PrepaidResetPasswordListener implements View.OnClickListener {

    final RechargePrepaidCardActivity activity;

    PrepaidResetPasswordListener( RechargePrepaidCardActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( final View v ) {
        // 取得充值卡充值密码 。
        final String pwd = activity.passInput.getText().toString();
        // 判断充值卡充值密码合法性 。
        int msgresourceid = InputValidator.checkRemitPassword( pwd );
        if ( msgresourceid > 0 ) {
            // 充值密码不合法 ，提示出错信息 。
            Toast.makeText( activity, msgresourceid, Toast.LENGTH_LONG ).show();
        } else {
            // 比较充值密码与重复密码是否一致 。不一致提示错误信息 。
            if ( !pwd.equals( activity.repeatPassInput.getText().toString() ) ) {
                // The match uses String.equals, so it is case-sensitive and compares untrimmed
                // text; a trailing space in only one field counts as a mismatch.
                Toast.makeText( activity,
                                R.string.register_alert_wrongrepeat,
                                Toast.LENGTH_LONG ).show();
            } else {
                // 提交到服务器，重置充值密码 。
                activity.showProgressForResult( 1, R.string.prepaid_resetpsd_process );
            }
        }
    }
}
