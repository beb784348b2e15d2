/*
 * Click listener that takes the user from the recharge-success screen to the phone recharge card
 * screen through AppUtils.startMainUIWithParams, passing the extra value "fromRechargeCardSuccess"
 * along with the target screen name.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.util.AppUtils;

/**
 * 点击事件 侦听器 。<br>
 */
final class RechargeCardSuccessListener implements View.OnClickListener {
    final RechargePhoneSuccessActivity activity;

    RechargeCardSuccessListener( RechargePhoneSuccessActivity rechargePhoneSuccessActivity ) {
        activity = rechargePhoneSuccessActivity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( final View v ) {
        // 跳转到 话费充值卡页面
        AppUtils.startMainUIWithParams( activity.context,
                               "RechargePhoneCardActivity", "fromRechargeCardSuccess" );
    }
}
