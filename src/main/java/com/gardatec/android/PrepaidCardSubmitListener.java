/*
 * Submit handler for the prepaid-card recharge screen. It first stops a certificate user who has
 * no certificate available, then validates the card number and then the card password, showing a
 * long toast at the first failure. Only when both pass does it ask the activity to start its
 * background operation with request code 0. Each InputValidator check here returns a positive
 * string resource id on error and a non-positive value on success.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.models.Cl_Login;

/**
 * 充值按钮点击侦听器。<br>
 */
final class PrepaidCardSubmitListener implements View.OnClickListener {

    final RechargePrepaidCardActivity activity;

    PrepaidCardSubmitListener( RechargePrepaidCardActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View. OnClickListener# onClick(android.view.View )
     */
    @Override
    public final void onClick( final View v ) {
        // 检查证书用户是否已安装证书 。
        final Cl_Login cl_login = AppSession.getInstance().getLogin();
        // All three conditions must hold to block the user, and AppUtils.checkCert is only reached
        // when the session has no currentCertID; the constant-first equals treats a null
        // is_certuser as not a certificate user.
        if ( "1".equals( cl_login.is_certuser )
                && cl_login.currentCertID == null
                && !AppUtils.checkCert() ) {
            // 用户未传有证书 。
            AppUtils.showDownloadCertDialog( activity );
        } else {
            // 验证充值卡卡号。
            int msgresourceid = InputValidator
                    .checkPrepaidCard( activity.cardNoInput.getText()
                                                       .toString()
                                                       .replaceAll( " ",
                                                                    "" ) );
            // Spaces were stripped before validation, so a number typed in groups such as "1234
            // 5678" is checked as "12345678".
            if ( msgresourceid > 0 ) {
                Toast.makeText( activity,
                                activity.getResources().getString( msgresourceid ),
                                Toast.LENGTH_LONG ).show();
            } else {
                // 卡号有效。进行验证充值卡密码有效性。
                msgresourceid = InputValidator.checkRemitPassword( activity.cardPassInput.getText()
                                                                                         .toString() );
                if ( msgresourceid > 0 ) {
                    Toast.makeText( activity, msgresourceid, Toast.LENGTH_LONG ).show();
                } else {
                    // 充值卡密码有效，执行充值操作。
                    activity.showProgressForResult( 0, R.string.prepaid_balance_process );
                }
            }
        }
    }
}
