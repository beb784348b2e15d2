/*
 * Click listener that opens the account detail screen through AppUtils.startMainUIWithClass, using
 * its owning RechargePhoneSuccessActivity as the launching context and naming the target screen as
 * text.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.util.AppUtils;

/**
 * 点击事件 侦听器。<br>
 */
final class AccountDetailListener implements View.OnClickListener {
    final RechargePhoneSuccessActivity activity;

    AccountDetailListener( RechargePhoneSuccessActivity rechargePhoneSuccessActivity ) {
        activity = rechargePhoneSuccessActivity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View. OnClickListener# onClick(android.view.View )
     */
    @Override
    public final void onClick( final View v ) {
        // 跳转到 收支明细页面 。
        AppUtils.startMainUIWithClass( activity, "AccountDetailActivity" );
    }
}
