/*
 * Handler for the first step of the red packet form. It checks the recipient account, then the
 * name, then the amount, and finally that the amount is not greater than the balance shown in
 * amountView, toasting the first failure. When everything passes it hides singleLayout and shows
 * wordsLayout, moving to the second step without any network call.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;

/**
 * 点击下一步添加事件。<br>
 */
final class RedPacketNextClickListener implements View.OnClickListener {
    final RedPacketActivity activity;
    /**
     * View whose text is taken as the current balance when the entered amount is compared.
     */
    private final TextView amountView;

    RedPacketNextClickListener( RedPacketActivity activity,
                                TextView amountView ) {
        this.activity = activity;
        this.amountView = amountView;
    }

    /*
     * (non Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( View v ) {
        // 验证账号合法性 。
        int resid = InputValidator.checkAccount( activity.uidInput.getText()
                                                                  .toString() );
        // Any non-zero result counts as an error here, whereas the prepaid handlers test for a
        // positive id.
        if ( resid != 0 ) {
            Toast.makeText( activity.context, resid, Toast.LENGTH_LONG ).show();
        } else {
            // 验证姓名 。

            String name = activity.nameInput.getText().toString();
            // Only an empty name is refused; the text is not trimmed, so a name made of spaces
            // passes.
            if ( name == null || "".equals( name ) ) {
                Toast.makeText( activity.context, R.string.red_name_null,
                                Toast.LENGTH_LONG ).show();
            } else {
                // 验证金额 。
                String amount = activity.amountInput.getText().toString();
                resid = InputValidator.checkMoney( amount );
                if ( resid != 0 ) {
                    Toast.makeText( activity.context, resid, Toast.LENGTH_LONG )
                            .show();
                } else {
                    // 红包金额不能比当前账户余额大 。

                    if ( !AppUtils.isAmountGreater( amount,
                                                      amountView.getText()
                                                                .toString() ) ) {
                        // 显示第二步的页面 。
                        activity.singleLayout.setVisibility( View.GONE );
                        activity.wordsLayout.setVisibility( View.VISIBLE );
                    } else {
                        Toast.makeText( activity.context,
                                        R.string.red_balance_not_enough,
                                        Toast.LENGTH_SHORT ).show();
                    }
                }
            }
        }
    }
}
