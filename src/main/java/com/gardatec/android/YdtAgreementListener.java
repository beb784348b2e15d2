/*
 * Click handler that opens AgreementActivity with two extras: url_addr, the agreement page to
 * load, and title, a string resource id for the screen title.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

/**
 * 显示协议Activity访问侦听器。<br>
 */
final class YdtAgreementListener implements View.OnClickListener {
    final RechargeYdtActivity activity;

    YdtAgreementListener( RechargeYdtActivity rechargeYdtActivity ) {
        this.activity = rechargeYdtActivity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( final View v ) {
        // 打开显示协议页面 。
        Intent intent = new Intent( activity.context, AgreementActivity.class );
        intent.putExtra( "url_addr", "http://cl.wallet.example/clientv1.0/xhtml/fastpay_protocol.xhtml" );
        // title travels as an int resource id, not as text, so the receiving screen has to read it
        // as an int.
        intent.putExtra( "title", R.string.enable_ydt_agreement_title );
        activity.startActivity( intent );
    }
}
