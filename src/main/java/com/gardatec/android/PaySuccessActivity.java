/*
 * Shows the result screen after a payment-type operation and routes the user onward from it.
 * onCreate takes the originating screen's class name from the 'from' intent extra. If that extra
 * is absent, it falls back to the same key in the shared AppSession params. It maps that name to
 * fromType 1–7, which picks the texts and button labels. onClick reads fromType to choose where
 * the continue and detail buttons lead, so it relies on the mapping done in onCreate. onDestroy
 * clears the session params that served as the fallback.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;

public class PaySuccessActivity extends NetBaseActivity implements android.view.View.OnClickListener {
    /**
     * Origin code set in onCreate: 1 GotoPay, 2 WithdrawCash, 3 Recharge, 4 CreditCardRepayment, 5
     * Lottery, 6 GotoPayBank, 7 PhoneRecharge. It stays 0 when the origin is missing or unmatched,
     * and onClick then falls back to the main UI or the account detail.
     */
    private int fromType;
    /**
     * Optional text from the 'pay_info' extra; only the GotoPayBank branch displays it.
     */
    private String payInfo;
    private String payType;

    public PaySuccessActivity() {
        fromType = 0;
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.success_mainui: 
            com.gardatec.android.util.AppUtils.startMainUI(this);
            break;

        // Relaunches the screen the payment came from through the main UI, e.g. fromType 3 reopens
        // RechargeActivity; 0 or any other value opens the plain main UI.
        case R.id.success_continue: 
            if (fromType == 1)
                com.gardatec.android.util.AppUtils.startMainUIWithClass(this, "GotoPayActivity");
            else
            if (fromType == 2)
                com.gardatec.android.util.AppUtils.startMainUIWithClass(this, "WithdrawCashActivity");
            else
            if (fromType == 3)
                com.gardatec.android.util.AppUtils.startMainUIWithClass(this, "RechargeActivity");
            else
            if (fromType == 4)
                com.gardatec.android.util.AppUtils.startMainUIWithClass(this, "CreditCardRepaymentActivity");
            else
            if (fromType == 5)
                com.gardatec.android.util.AppUtils.startMainUIWithClass(this, "LotteryActivity");
            else
            if (fromType == 6)
                com.gardatec.android.util.AppUtils.startMainUIWithClass(this, "GotoPayBankActivity");
            else
            if (fromType == 7)
                com.gardatec.android.util.AppUtils.startMainUIWithClass(this, "PhoneRechargeActivity");
            else
                com.gardatec.android.util.AppUtils.startMainUI(this);
            break;

        // Lottery and phone recharge pass 'his', the value PhoneRechargeActivity.onCreate looks
        // for in its 'params' extra to open its history query. Bank payment opens its own query
        // screen, and every other origin, including 0, shows the account detail.
        case R.id.success_deal: 
            if (fromType == 5)
                com.gardatec.android.util.AppUtils.startMainUIWithParams(this, "LotteryMyBetActivity", "his");
            else
            if (fromType == 6)
                com.gardatec.android.util.AppUtils.startMainUIWithClass(this, "GotoPayBankQueryActivity");
            else
            if (fromType == 7)
                com.gardatec.android.util.AppUtils.startMainUIWithParams(this, "PhoneRechargeActivity", "his");
            else
                com.gardatec.android.util.AppUtils.startMainUIWithClass(this, "AccountDetailActivity");
            break;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without a login the screen closes before the layout is set, so nothing further in
        // onCreate runs.
        if (!com.gardatec.android.util.AppUtils.checkLogin(this)) {
            finish();
            return;
        }
        setContentView(R.layout.pay_success);
        TextView textview = (TextView)findViewById(R.id.pay_sucess_text1);
        TextView textview1 = (TextView)findViewById(R.id.pay_sucess_text2);
        TextView textview2 = (TextView)findViewById(R.id.pay_sucess_text3);
        Button button = (Button)findViewById(R.id.success_mainui);
        button.setOnClickListener(this);
        Button button1 = (Button)findViewById(R.id.success_continue);
        button1.setOnClickListener(this);
        Button button2 = (Button)findViewById(R.id.success_deal);
        button2.setOnClickListener(this);
        String s = null;
        Intent intent = getIntent();
        String s1;
        if (intent != null) {
            s = intent.getStringExtra("from");
            payInfo = intent.getStringExtra("pay_info");
        }
        // The intent extra wins; the session map is consulted only when no 'from' extra was given,
        // and a null map leaves the origin unknown.
        if (s == null) {
            Map map = com.gardatec.android.util.AppSession.getInstance().getSessionParams();
            if (map != null)
                s = (String)map.get("from");
        }
        s1 = s;
        // With no origin the layout keeps its default texts and labels, and fromType stays 0.
        if (s1 == null)
            return;
        if (s1.equals("com.gardatec.android.GotoPayActivity")) {
            fromType = 1;
            payType = "3";
            String s2 = new String();
            // 0 is View.VISIBLE; the second text line is shown to carry the current balance.
            textview1.setVisibility(0);
            textview.setText(R.string.paycenter_success_mainwordpay);
            // Concatenates the balance label, the logged-in account's balance formatted by
            // AppUtils.formatAmount, and a trailing resource string. The balance comes from the
            // login session, not from the intent.
            textview1.setText((new StringBuilder()).append(getResources().getString(R.string.paycenter_success_banlance)).append(com.gardatec.android.util.AppUtils.formatAmount(com.gardatec.android.util.AppSession.getInstance().getLogin().balance, 0)).append(getResources().getString(R.string.rechargephonecard_alertlimitright)).toString());
            button1.setText(R.string.paycenter_success_continuepay);
            button2.setText(R.string.paycenter_success_accountdetail);
        } else
        if (s1.equals("com.gardatec.android.WithdrawCashActivity")) {
            fromType = 2;
            textview1.setVisibility(0);
            textview.setText(R.string.paycenter_success_mainwordwithdraw);
            // Withdrawal shows the second line but leaves it empty, and keeps the detail button's
            // label from the layout.
            textview1.setText("");
            button1.setText(R.string.paycenter_success_continuewithdraw);
        } else
        if (s1.equals("com.gardatec.android.RechargeActivity")) {
            fromType = 3;
            textview1.setVisibility(0);
            textview.setText(R.string.paycenter_success_mainwordrecharge);
            textview1.setText((new StringBuilder()).append(getResources().getString(R.string.paycenter_success_banlance)).append(com.gardatec.android.util.AppUtils.formatAmount(com.gardatec.android.util.AppSession.getInstance().getLogin().balance, 0)).append(getResources().getString(R.string.rechargephonecard_alertlimitright)).toString());
            button1.setText(R.string.paycenter_success_continuewithrecharge);
            button2.setText(R.string.paycenter_success_accountdetail);
        } else
        if (s1.equals("com.gardatec.android.CreditCardRepaymentActivity")) {
            fromType = 4;
            payType = "4";
            // Credit-card repayment changes only the main text and the button labels; the other
            // text lines keep their layout state.
            textview.setText(R.string.creditcard_pay_success);
            button1.setText(R.string.creditcard_continue_repay);
            button2.setText(R.string.paycenter_success_accountdetail);
        } else
        if (s1.equals("com.gardatec.android.LotteryActivity")) {
            fromType = 5;
            textview1.setVisibility(0);
            textview2.setVisibility(0);
            textview1.setTextSize(14F);
            textview2.setTextSize(14F);
            textview.setText(R.string.paycenter_success_mainwordlottery);
            textview1.setText(R.string.paycenter_success_lottery);
            // The closing-time line reads 'end_time' directly from the session params map, the
            // same map onDestroy later clears.
            textview2.setText((new StringBuffer()).append(getResources().getString(R.string.paycenter_success_lotterytime)).append((String)com.gardatec.android.util.AppSession.getInstance().getSessionParams().get("end_time")).toString());
            button1.setText(R.string.paycenter_success_continuelottery);
            button2.setText(R.string.paycenter_success_lotteryhis);
        } else
        if (s1.equals("com.gardatec.android.GotoPayBankActivity")) {
            fromType = 6;
            // A pay_info message from the intent replaces the fixed success text when present.
            if (payInfo != null)
                textview.setText(payInfo);
            else
                textview.setText(R.string.gotopaybank_pay_success1);
            button1.setText(R.string.gotopaybank_continue_repay);
            button2.setText(R.string.gotopaybank_pay_record_title);
        } else
        if (s1.equals("com.gardatec.android.PhoneRechargeActivity")) {
            fromType = 7;
            textview.setText(R.string.paycenter_success_phonerecharge);
            textview1.setVisibility(0);
            textview1.setTextSize(14F);
            // Gravity 17 is CENTER; the third line below uses 3 (LEFT) and allows several lines
            // with 1.5 extra spacing and a 1.5 multiplier.
            textview1.setGravity(17);
            textview1.setText(R.string.paycenter_success_phonerecharge2);
            textview2.setVisibility(0);
            textview2.setSingleLine(false);
            textview2.setTextSize(14F);
            textview2.setGravity(3);
            textview2.setLineSpacing(1.5F, 1.5F);
            textview2.setText(R.string.paycenter_success_phonerecharge1);
            button1.setText(R.string.paycenter_success_continuewithrecharge);
            button2.setText(R.string.paycenter_success_dealwithrecharge);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Clearing the whole map means the 'from' fallback and the 'end_time' read find nothing
        // until another screen sets session params again.
        com.gardatec.android.util.AppSession.getInstance().setSessionParams(null);
    }

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        switch (i) {
        default:
            return super.onKeyDown(i, keyevent);

        // Back leads to the main UI instead of returning to the screen that launched this one.
        case 4: // KEYCODE_BACK
            com.gardatec.android.util.AppUtils.startMainUI(this);
            break;
        }
        return false;
    }
}
