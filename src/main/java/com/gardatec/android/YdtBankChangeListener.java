/*
 * ConfirmListener run when the bank selection changes. It finds the chosen Bank in
 * ydtBankQuery.banks by bankInput's selected index. The card entry and check box layouts are shown
 * only for the two unbound card types, and the amount hint is set to include that bank's
 * charge_oncelimit with no decimals. Nothing happens when the activity has flagged noYdtBank.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.util.AppUtils;
import com.gardatec.android.models.Bank;
import com.gardatec.android.view.ConfirmListener;

/**
 * 银行变化事件侦听器。<br>
 */
final class YdtBankChangeListener implements ConfirmListener {
    final RechargeYdtActivity activity;

    YdtBankChangeListener( RechargeYdtActivity rechargeYdtActivity ) {
        this.activity = rechargeYdtActivity;
    }

    /*
     * (non Javadoc)
     * @see com.gardatec.android.view.ConfirmListener#confirm()
     */
    @Override
    public final void confirm() {

        // banks and the selector must line up, because the selected index is used directly as the
        // list position.
        if ( !activity.noYdtBank ) {
            // 如果存在银行卡，则设置银行卡输入栏下的相关内容。
            // 获取用户选择的银行卡。
            final Bank bank = (Bank) activity.ydtBankQuery.banks.get( activity.bankInput.getSelectedIndex() );
            // Any type other than FASTPAY_DEBIT_UNBIND or FASTPAY_CREDIT_UNBIND, null included,
            // counts as a known card and hides the entry fields.
            if ( "FASTPAY_DEBIT_UNBIND".equals( bank.type )
                    || "FASTPAY_CREDIT_UNBIND".equals( bank.type ) ) {
                // 用户选择新卡情况下，显示银行卡输入栏。
                activity.fastInputLayout.setVisibility( View.VISIBLE );
                activity.checkLayout.setVisibility( View.VISIBLE );
                activity.setCheckBoxHeights();
            } else {
                // 银行卡为已知卡，不需要填写银行卡信息。
                activity.fastInputLayout.setVisibility( View.GONE );
                activity.checkLayout.setVisibility( View.GONE );
            }
            // 设置充值金额输入提示。
            activity.amountInput.setHint( activity.getResources()
                                                  .getString( R.string.rechargeydt_valuehint )
                                                  + AppUtils.formatAmount( ( (Bank) activity.ydtBankQuery.banks.get( activity.bankInput.getSelectedIndex() ) ).charge_oncelimit,
                                                                           0 )
                                                  + activity.getResources().getString( R.string.yuan ) );
        }
    }

}
