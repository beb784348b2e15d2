/*
 * Robolectric tests of credit-card repayment. Step one picks a bank and card; step two picks a
 * coupon, a repay method, an amount and a password. Next then shows a confirmation page, and
 * Confirm pays. The helpers chain: repayment waits for the bank list, stepTwo fills step one and
 * waits for the coupons, next presses Next and returns its message, and assertRepaid confirms and
 * checks the success screen. Balances from Accounts are in hundredths of a yuan, so a 290.0 yuan
 * payment lowers one by 29000.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.gardatec.standin.Accounts;
import com.gardatec.standin.Orders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every test uses its own account number, so one test's balance and saved cards do not carry into
 * another.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {

    @Before
    public void server() throws Exception {
        // Runs before every test.
        Phone.server();
    }

    /** The repayment tile's screen with its bank list loaded. */
    static CreditCardRepaymentActivity repayment(String uin) throws Exception {
        CreditCardRepaymentActivity repay = (CreditCardRepaymentActivity) Phone.open(Phone.login(uin), "CreditCardRepaymentActivity");
        // The bank list loads asynchronously; selecting a bank before it arrives would have
        // nothing to choose.
        Phone.waitFor(() -> repay.bankLabel.getItems() != null);
        return repay;
    }

    /** Step one done with a typed-in card of the bank at this index; step two shows its coupons. */
    static CreditCardRepaymentActivity stepTwo(String uin, int bank) throws Exception {
        CreditCardRepaymentActivity repay = repayment(uin);
        // The bank index shapes the later pages: 0 is China Merchants Bank with a preselected 10
        // yuan coupon, and 1 shows as ICBC.
        repay.bankLabel.setSelectedIndex(bank);
        // A 16-digit number passes the at-least-15-digit check.
        Phone.type(repay, R.id.creditcard_account_edtxt, "4367420012345678");
        Phone.type(repay, R.id.creditcard_name, "ZhangSan");
        repay.submitButton.performClick();
        // discountList stays null until step two's coupons have loaded.
        Phone.waitFor(() -> repay.discountList != null);
        return repay;
    }

    static String next(Activity screen) {
        // Reuses RechargeTest's submit helper with this screen's Next button and returns the
        // message it shows.
        return RechargeTest.submit(screen, R.id.creditcard_submit_request_btn);
    }

    /** Confirms the shown page and checks that the success page opens. */
    static void assertRepaid(CreditCardRepaymentActivity repay) throws Exception {
        repay.confirmButton.performClick();
        // awaitIntent returns the intent that Confirm started; its component names the screen that
        // would open.
        Intent done = Phone.awaitIntent();
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(Phone.screen(Phone.open(done)).contains("Repayment submitted"));
    }

    @Test
    public void repayFromBalanceWithCoupon() throws Exception {
        CreditCardRepaymentActivity repay = stepTwo("13915000001", 0);
        String shown = Phone.screen(repay);
        // The 10.00 yuan coupon is preselected, and the 1,000.00 balance is the pay source.
        assertTrue(shown, shown.contains("Coupon 10.00 yuan\n?\nBalance\n1,000.00\n"));
        Phone.type(repay, R.id.creditcard_repay_amount, "300");
        Phone.type(repay, R.id.creditcard_pay_password, Orders.PAY_PASSWORD);
        next(repay);
        shown = Phone.screen(repay);
        // The confirmation lists the bank, card, name, arrival and method, then the amount 300,
        // the coupon 10.0 and the 290.0 charged.
        assertTrue(shown, shown.contains("China Merchants Bank\n4367420012345678\nZhangSan\nArrives in 1 working day\nBalance\n300\n10.0\n290.0\n"));
        assertRepaid(repay);
        // 290.0 yuan in hundredths is 29000.
        assertEquals(Accounts.OPENING_BALANCE - 29000, Accounts.open("13915000001").balance);
    }

    @Test
    public void repayByQuickPayCardWithSmsCode() throws Exception {
        CreditCardRepaymentActivity repay = stepTwo("13915000002", 1);
        // Index 0 is no coupon, so the confirmation shows 0.0 off.
        repay.discountLabel.setSelectedIndex(0);
        // Method index 1 is a quick-pay card; choosing it loads that card's bank list.
        repay.repayMethodLabel.setSelectedIndex(1);
        Phone.waitFor(() -> repay.ydtBankLabel.getItems() != null);
        assertEquals("China Merchants Bank(card ending 1234)", repay.ydtBankLabel.getItems()[0].toString());
        repay.ydtBankLabel.setSelectedIndex(3);
        assertEquals("Bank of China", repay.ydtBankLabel.getText().toString());
        Phone.type(repay, R.id.creditcard_repay_amount, "200");
        Phone.type(repay, R.id.creditcard_pay_password, Orders.PAY_PASSWORD);
        next(repay);
        String shown = Phone.screen(repay);
        assertTrue(shown, shown.contains("ICBC\n4367420012345678\nZhangSan\nArrives in 1 to 2 working days\nQuick-pay card\n200\n0.0\n200.0\n"));
        repay.confirmButton.performClick();
        // Confirming a quick-pay repayment opens an SMS-code screen instead of the success page.
        Activity sms = Phone.open(Phone.awaitIntent());
        assertTrue(sms instanceof ExecYdtRepayCreditcardActivity);
        shown = Phone.screen(sms);
        assertTrue(shown, shown.startsWith("Repay by quick pay\n") && shown.contains("SMS to: 138****8000"));
        sms.findViewById(R.id.get_psd).performClick();
        // Asking for the code shows a dialog; the test waits until it closes before typing.
        Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Phone.type(sms, R.id.psd, "000000");
        sms.findViewById(R.id.go_pay).performClick();
        // A wrong code gives an error dialog, which is dismissed before the right code is typed.
        assertEquals("The SMS code is wrong.", PayCenterTest.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        Phone.type(sms, R.id.psd, "138000");
        sms.findViewById(R.id.go_pay).performClick();
        assertEquals(PaySuccessActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
        // The card paid the whole 200, so the balance is untouched.
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13915000002").balance);
    }

    @Test
    public void boundQuickPayCardRechargesThenRepaysFromBalance() throws Exception {
        // Bank 0 preselects the 10 yuan coupon, which shapes the recharge amount below.
        CreditCardRepaymentActivity repay = stepTwo("13915000003", 0);
        repay.repayMethodLabel.setSelectedIndex(1);
        Phone.waitFor(() -> repay.ydtBankLabel.getItems() != null);
        Phone.type(repay, R.id.creditcard_repay_amount, "150");
        Phone.type(repay, R.id.creditcard_pay_password, Orders.PAY_PASSWORD);
        next(repay);
        repay.confirmButton.performClick();
        Intent charge = Phone.awaitIntent();
        assertEquals(ExecYdtRechargeActivity.class.getName(), charge.getComponent().getClassName());
        // 150 yuan less the 10 yuan coupon leaves 140.00, passed as 14000 hundredths for the card
        // to recharge.
        assertEquals("14000", charge.getStringExtra("amount"));
        Activity sms = Phone.open(charge);
        Phone.type(sms, R.id.psd, "138000");
        sms.findViewById(R.id.go_pay).performClick();
        Phone.waitFor(sms::isFinishing);
        // The recharge first adds 14000 to the balance.
        assertEquals(Accounts.OPENING_BALANCE + 14000, Accounts.open("13915000003").balance);
        // Returns the recharge result to the repayment screen, which then repays from the balance
        // and takes the 14000 back out.
        shadowOf(repay).receiveResult(charge, Activity.RESULT_OK, null);
        assertEquals(PaySuccessActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13915000003").balance);
    }

    @Test
    public void savedCardAndItsOwnCoupon() throws Exception {
        CreditCardRepaymentActivity repay = repayment("13915000004");
        // The saved-card button loads the cards repaid before into historyBankLabel.
        repay.queryAccountButton.performClick();
        Phone.waitFor(() -> repay.historyBankLabel.getItems() != null);
        assertEquals("China Merchants Bank(card ending 5678)", repay.historyBankLabel.getItems()[0].toString());
        // Index 1 is the saved ICBC card ending 8888.
        repay.historyBankLabel.setSelectedIndex(1);
        assertTrue(Phone.screen(repay).contains("ICBC(card ending 8888)\n6222****8888\nZhangSan\nArrives in 1 to 2 working days\n"));
        next(repay);
        Phone.waitFor(() -> repay.discountList != null);
        // the 5 yuan coupon repays only the saved China Merchants Bank card
        repay.discountLabel.setSelectedIndex(2);
        Phone.type(repay, R.id.creditcard_repay_amount, "100");
        Phone.type(repay, R.id.creditcard_pay_password, Orders.PAY_PASSWORD);
        next(repay);
        // The 5 yuan coupon is refused for the ICBC card, with the reason shown in a dialog.
        assertTrue(PayCenterTest.dialogText().startsWith("This coupon can only repay the card it was issued for."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK in that dialog resets the coupon choice to "No coupon".
        Phone.waitFor(() -> "No coupon".equals(repay.discountLabel.getText().toString()));

        // Back leaves step two. Choosing saved card 0 and pressing Next loads its coupons again,
        // with the 10 yuan one preselected.
        repay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        repay.historyBankLabel.setSelectedIndex(0);
        next(repay);
        Phone.waitFor(() -> "Coupon 10.00 yuan".equals(repay.discountLabel.getText().toString()));
        repay.discountLabel.setSelectedIndex(2);
        next(repay);
        // 100 yuan less the 5.0 coupon charges 95.0, which is 9500 hundredths off the opening
        // balance.
        assertTrue(Phone.screen(repay).contains("China Merchants Bank\n6225****5678\nZhangSan\nArrives in 1 working day\nBalance\n100\n5.0\n95.0\n"));
        assertRepaid(repay);
        assertEquals(Accounts.OPENING_BALANCE - 9500, Accounts.open("13915000004").balance);
    }

    @Test
    public void recordsPageByFiveThenShowOne() throws Exception {
        CreditCardRepaymentActivity repay = repayment("13915000005");
        shadowOf(repay).clickMenuItem(R.id.search_menu_search);
        // The search menu starts CreditCardQueryActivity.
        CreditCardQueryActivity query = (CreditCardQueryActivity) Phone.open(Phone.awaitIntent());
        Phone.waitFor(() -> query.listView != null);
        ListView list = query.listView;
        // seven repayments in the last month: five and the footer, then all seven
        assertEquals(6, list.getAdapter().getCount());
        // Position 5 is the footer; afterwards all seven records show and the footer is gone.
        RechargeTest.click(list, 5);
        Phone.waitFor(() -> list.getAdapter().getCount() == 7);
        // Row 6, the seventh record, opens its detail screen through the captured intent.
        RechargeTest.click(list, 6);
        String shown = Phone.screen(Phone.open(Phone.awaitIntent()));
        assertTrue(shown, shown.contains("China Merchants Bank\n6225****5678\nZhangSan\n800.00\n"));

        shadowOf(query).clickMenuItem(R.id.search_menu_search);
        AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
        // Period item 0 is chosen, and the positive button reloads the list.
        period.getListView().performItemClick(null, 0, 0);
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for an answer whose total_number is "2", which then fills two rows.
        Phone.waitFor(() -> query.records != null && "2".equals(query.records.total_number));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Types each value into its field and checks the message that Next then shows. */
    static void assertMessages(Activity screen, Object[][] steps) {
        for (Object[] step : steps) {
            // Values stay in their fields between steps, so each step adds one correction and
            // expects the next check's message.
            Phone.type(screen, (Integer) step[0], (String) step[1]);
            assertEquals(step[2], next(screen));
        }
    }

    @Test
    public void emptyAndWrongFieldsShowTheirMessages() throws Exception {
        CreditCardRepaymentActivity repay = repayment("13915000006");
        // With every field empty, the card number is checked first.
        assertEquals("Enter the credit card number (at least 15 digits)", next(repay));
        assertMessages(repay, new Object[][] {
            {R.id.creditcard_account_edtxt, "4367420012345678", "Enter the card holder's name"},
            {R.id.creditcard_name, "Zhang3", "Please enter the payee's real name correctly"},
        });
        Phone.type(repay, R.id.creditcard_name, "ZhangSan");
        next(repay);
        Phone.waitFor(() -> repay.discountList != null);
        // The amount checks run in order: empty, over the bank's 50,000.00 limit, over the
        // 1,000.00 balance, then under the coupon's 100 yuan minimum. 120 passes them all, so only
        // the password is missing.
        assertMessages(repay, new Object[][] {
            {R.id.creditcard_repay_amount, "", "Enter the amount to repay"},
            {R.id.creditcard_repay_amount, "60000", "One repayment to this bank is at most 50,000.00 yuan"},
            {R.id.creditcard_repay_amount, "2000", "Your balance is not enough for this repayment"},
            // the preselected coupon (10 yuan) needs 100 yuan
            {R.id.creditcard_repay_amount, "50", "This coupon needs a repayment of at least 100.0 yuan. Enter a larger amount."},
            {R.id.creditcard_repay_amount, "120", "Enter the password."},
        });
        Phone.type(repay, R.id.creditcard_pay_password, "wrong-password");
        // Next still reaches the confirmation; the wrong password is rejected only on Confirm, and
        // no money moves.
        next(repay);
        repay.confirmButton.performClick();
        assertEquals("The payment password is wrong.", PayCenterTest.dialogText());
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13915000006").balance);
    }
}
