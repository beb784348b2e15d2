/*
 * Charge button handler for the prepaid-card screen. It validates the typed amount, refuses it
 * when AppUtils.isAmountGreater reports it larger than the card's face value, and only then starts
 * the activity's background operation with request code 2.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;

/**
 * 为充值按钮添加响应事件。<br>
 */
final class PrepaidChargeListener implements View.OnClickListener {
    final RechargePrepaidCardActivity activity;

    PrepaidChargeListener( RechargePrepaidCardActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( final View v ) {
        // 验证充值金额有效性 。
        final String amt = activity.amountInput.getText().toString();
        int msgresourceid = InputValidator.checkMoney( amt );
        if ( msgresourceid > 0 ) {
            // 充值金额不合法 ，提示错误信息 。
            Toast.makeText( activity, msgresourceid, Toast.LENGTH_LONG ).show();
        } else {
            // The face value is read only after the amount has passed validation, and the
            // comparison is done on the two raw strings by AppUtils.isAmountGreater.
            final String parValue = activity.faceValueInput.getText().toString();
            // 比较充值金额与充值卡面值，充值金额不能比面值大。
            if ( AppUtils.isAmountGreater( amt, parValue ) ) {
                // 充值金额比面值大，显示出错信息。
                Toast.makeText( activity, R.string.alert_prepaidcard_amount_wrong, Toast.LENGTH_LONG )
                        .show();
            } else {
                // 提交到服务器，进行充值操作 。
                activity.showProgressForResult( 2, R.string.prepaid_charge_process );
            }
        }

    }
}
