/*
 * Submit handler for the second red packet step. A certificate user with no certificate in the
 * session or on the device is sent to the download dialog. Otherwise the signature, the blessing
 * text and the payment password are checked in that order. The first failure shows a long toast
 * and stops; when all pass, the activity starts its background operation with request code 0.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.models.Cl_Login;

/**
 * 提交按钮点击事件侦听器。<br>
 */
final class RedPacketSubmitListener implements View.OnClickListener {
    final RedPacketActivity activity;

    RedPacketSubmitListener( RedPacketActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( View v ) {
        // 检查证书用户是否已安装证书 。
        Cl_Login cl_login = AppSession.getInstance().getLogin();
        // The constant-first equals treats a null is_certuser as not a certificate user, and
        // AppUtils.checkCert is only reached when the session has no currentCertID.
        if ( "1".equals( cl_login.is_certuser )
                && cl_login.currentCertID == null && !AppUtils.checkCert() ) {
            // 用户未传有证书 。
            AppUtils.showDownloadCertDialog( activity.context );
        } else {
            int resid;
            // 验证签名 。
            String sign = activity.signInput.getText().toString();
            if ( sign == null || "".equals( sign ) ) {
                Toast.makeText( activity.context, R.string.red_sign_null,
                                Toast.LENGTH_LONG ).show();
            } else {
                String words = activity.wordsInput.getText().toString();
                if ( words == null || "".equals( words ) ) {
                    // 验证祝福语。
                    Toast.makeText( activity.context, R.string.red_words_null,
                                    Toast.LENGTH_LONG ).show();
                } else {
                    // 验证密码 。
                    String pwd = activity.passInput.getText().toString();
                    resid = InputValidator.checkPassword( pwd );
                    if ( resid != 0 ) {
                        Toast.makeText( activity.context, resid,
                                        Toast.LENGTH_LONG ).show();
                    } else {
                        activity.showProgressForResult( 0, R.string.red_request_progress );
                    }
                }

            }
        }
    }

}
