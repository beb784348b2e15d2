/*
 * Drives the payment centre end to end under Robolectric, against the server that Phone.server
 * starts. Each test logs in, creates an order through Orders and Accounts, and has a web app page
 * hand the order's token to the pay screen. It then presses buttons and reads back screens,
 * dialogs, toasts, started intents and the server-side balance. Started intents are taken off a
 * queue one at a time, so each test must pick them up in the order the app starts them. Amounts
 * reach the server in cents, so a fee of 1200 shows as 12.00.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatec.android.util.AppSession;
import com.gardatec.standin.Accounts;
import com.gardatec.standin.Orders;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    @Before
    public void server() throws Exception {
        // Runs before every test. Each test also logs in with a different account number, so one
        // test's payments stay out of another's balance checks.
        Phone.server();
    }

    /** Logs in, places an order and opens it from a web app's page link to gotoPay. */
    static PayCenterActivity payCenter(String uin, long fee, String from) throws Exception {
        Phone.login(uin);
        // The order belongs to the account that just logged in, with the fee in cents. The last
        // argument is the order's origin: a screen class name, or in the quick-pay test a page
        // URL. The success pages later route by that origin.
        String token = Orders.create(Accounts.open(uin), fee, "Movie ticket", from);
        Intent web = new Intent().putExtra("url", "http://cl.example/app/movie.html").putExtra("title", "Movies");
        MoreWebAppActivity app = Robolectric.buildActivity(MoreWebAppActivity.class, web).setup().get();
        // Hands the web view client a gotoPay link carrying the token, as a tap on the page would.
        // The client's own handling starts the pay screen, which awaitIntent then picks up and
        // Phone.open builds.
        shadowOf(app.webView).getWebViewClient().shouldOverrideUrlLoading(app.webView, "tenpayapi://tenpay/gotoPay?token_id=" + token);
        return (PayCenterActivity) Phone.open(Phone.awaitIntent());
    }

    static String text(Activity screen, int id) {
        // Reads a TextView's current text, so the id must name a TextView or a subclass.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The message of the alert that the screen shows next (progress dialogs aside). */
    static String dialogText() {
        // Phone.alert waits for a showing AlertDialog that is not a progress dialog, so this
        // returns only once a request's answer has produced its alert.
        return ((TextView) Phone.alert().findViewById(android.R.id.message)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts; GONE and INVISIBLE both read as not shown.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void balanceCheckoutOpensSuccessPage() throws Exception {
        PayCenterActivity pay = payCenter("13905120001", 1200, "com.gardatec.android.LotteryActivity");
        assertTrue(Phone.screen(pay).contains("Movie ticket\nGardatec Pay Store\n12.00\n"));
        Phone.type(pay, R.id.paycenter_pass, Orders.PAY_PASSWORD);
        pay.findViewById(R.id.pancenter_commit).performClick();
        Intent next = Phone.awaitIntent();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Phone.screen(Phone.open(next)).contains("Payment successful"));
        // The opening 100000 cents minus the 1200 fee gives 98800. The session's login copy holds
        // this as the string "98800", and the statement prints it as 988.00 yuan.
        assertEquals(100000 - 1200, Accounts.open("13905120001").balance);
        assertEquals("98800", AppSession.getInstance().getLogin().balance);
        // the statement's newest bill is the payment, with the balance after it
        AccountDetailActivity statement = (AccountDetailActivity) Phone.open(pay, "AccountDetailActivity");
        // The statement loads in two steps. The first answer fills transactionDetail; the detail
        // button then asks for the bill list, which arrives in accountDetail.details.
        Phone.waitFor(() -> statement.transactionDetail != null);
        statement.findViewById(R.id.account_detail_btn).performClick();
        Phone.waitFor(() -> statement.accountDetail != null && statement.accountDetail.details != null);
        String bills = AccountDetailTest.rows(statement);
        assertTrue(bills, bills.startsWith("Payment -12.00 yuan") && bills.contains("Balance: 988.00 yuan"));
    }

    @Test
    public void quickPayCardWithSmsCodeEndsOnMerchantSuccessPage() throws Exception {
        String page = "http://cl.example/app/movie.html#paid";
        PayCenterActivity pay = payCenter("13905120002", 3000, page);
        pay.findViewById(R.id.paycenter_tab_ydt).performClick();
        // The quick-pay bank list comes from the server, so selecting before it arrives would find
        // no items.
        Phone.waitFor(() -> pay.ydtBankInput.getItems() != null);
        pay.ydtBankInput.setSelectedIndex(1);
        // The second bank adds a 1.00 fee, so the 30.00 order totals 31.00.
        assertEquals("1.00", text(pay, R.id.paycenter_ydt_fee));
        assertEquals("31.00", text(pay, R.id.paycenter_ydt_total));
        Phone.type(pay, R.id.paycenter_pass, Orders.PAY_PASSWORD);
        pay.findViewById(R.id.paycenter_next).performClick();
        Activity sms = Phone.open(Phone.awaitIntent());
        assertTrue(Phone.screen(sms).contains("SMS to: 138****8000"));
        // The first press has an empty code field and gets a toast without a request. The wrong
        // code is checked by the server and answered with an alert. get_psd asks for a code before
        // the right one is typed.
        sms.findViewById(R.id.go_pay).performClick();
        assertEquals("Enter the SMS code", ShadowToast.getTextOfLatestToast());
        Phone.type(sms, R.id.psd, "000000");
        sms.findViewById(R.id.go_pay).performClick();
        assertEquals("The SMS code is wrong.", dialogText());
        sms.findViewById(R.id.get_psd).performClick();
        Phone.type(sms, R.id.psd, "138000");
        sms.findViewById(R.id.go_pay).performClick();
        Intent next = Phone.awaitIntent();
        assertEquals(PaySuccessThirdActivity.class.getName(), next.getComponent().getClassName());
        // The SMS screen finishes itself when it starts the merchant success page.
        assertTrue(sms.isFinishing());
        Activity third = Phone.open(next);
        third.findViewById(R.id.success_back).performClick();
        Intent back = Phone.nextIntent();
        assertEquals(MoreWebAppActivity.class.getName(), back.getComponent().getClassName());
        // Back from the merchant page is a clear-top intent to the web app screen. The session's
        // skey holds the URL-encoded origin page, decoded here to compare.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(page, java.net.URLDecoder.decode(AppSession.getInstance().getSkey(), "UTF-8"));
        // The balance is untouched because the card, not the balance, paid.
        assertEquals(100000, Accounts.open("13905120002").balance);
    }

    @Test
    public void detailPageShowsTheOrder() throws Exception {
        PayCenterActivity pay = payCenter("13905120003", 4550, "com.gardatec.android.LifePayActivity");
        pay.findViewById(R.id.paycenter_detail_btn).performClick();
        Activity detail = Phone.open(Phone.awaitIntent());
        // replaceAll removes any toast line, so only the detail screen's own texts are compared.
        // Its Close button finishes the screen.
        assertEquals("Movie ticket\nGardatec Pay Store\n45.50\nClose\n", Phone.screen(detail).replaceAll("\\[toast\\].*\n", ""));
        detail.findViewById(R.id.pancenter_commit).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void successPageButtonsOpenTheNamedScreens() throws Exception {
        // The success page is built straight from session params, without paying. Because from
        // names a screen class, each button routes through MainUIActivity with a class extra.
        Phone.login("13905120004");
        Map<String, String> params = new HashMap<>();
        params.put("from", "com.gardatec.android.LotteryActivity");
        params.put("end_time", "2024-06-01 20:30");
        AppSession.getInstance().setSessionParams(params);
        Activity success = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
        assertTrue(Phone.screen(success).contains("Draw time: 2024-06-01 20:30\nBuy more tickets\nMy tickets\n"));
        success.findViewById(R.id.success_continue).performClick();
        assertEquals("LotteryActivity", mainUiClass(Phone.nextIntent()));
        success.findViewById(R.id.success_deal).performClick();
        Intent records = Phone.nextIntent();
        assertEquals("LotteryMyBetActivity", mainUiClass(records));
        // The records button also passes the "his" params extra to the bet-records screen.
        assertEquals("his", records.getStringExtra("params"));
        success.findViewById(R.id.success_mainui).performClick();
        // The home button sends MainUIActivity no class extra, which opens the main screen itself.
        assertNull(mainUiClass(Phone.nextIntent()));

        Intent transfer = new Intent().putExtra("from", "com.gardatec.android.GotoPayActivity");
        success = Robolectric.buildActivity(PaySuccessActivity.class, transfer).setup().get();
        assertTrue(Phone.screen(success).contains("Transfer successful\nBalance: 1,000.00 yuan\nMake another payment\n"));
        success.findViewById(R.id.success_continue).performClick();
        assertEquals("GotoPayActivity", mainUiClass(Phone.nextIntent()));
        success.findViewById(R.id.success_deal).performClick();
        assertEquals("AccountDetailActivity", mainUiClass(Phone.nextIntent()));
    }

    /** The screen that a main-screen intent asks MainUIActivity to open, null for the main screen. */
    static String mainUiClass(Intent intent) {
        // Checks the target first, so an intent to the wrong screen fails here instead of reading
        // as a null class.
        assertEquals(MainUIActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("class");
    }

    @Test
    public void passwordMistakesShowTheirMessages() throws Exception {
        PayCenterActivity pay = payCenter("13905120005", 1200, "x");
        // The checks run in order: an empty field toasts, fewer than 6 characters toasts, and only
        // a long enough wrong password reaches the server, which answers with an alert.
        pay.findViewById(R.id.pancenter_commit).performClick();
        assertEquals("Enter the password.", ShadowToast.getTextOfLatestToast());
        Phone.type(pay, R.id.paycenter_pass, "12345");
        pay.findViewById(R.id.pancenter_commit).performClick();
        assertEquals("The password has at least 6 characters.", ShadowToast.getTextOfLatestToast());
        Phone.type(pay, R.id.paycenter_pass, "wrong-password");
        pay.findViewById(R.id.pancenter_commit).performClick();
        assertEquals("The payment password is wrong.", dialogText());
        assertEquals(100000, Accounts.open("13905120005").balance);
    }

    @Test
    public void shortBalanceOffersRechargeOrBankCard() throws Exception {
        // The fee of 150000 against the opening 100000 leaves a shortfall of 50000 cents, shown as
        // 500.00. The balance pay controls hide, and recharge or bank card is offered instead.
        PayCenterActivity pay = payCenter("13905120006", 150000, "x");
        assertEquals("500.00", text(pay, R.id.paycenter_minus));
        assertTrue(shown(pay, R.id.paycenter_recharge_btn) && shown(pay, R.id.paycenter_usebank_btn));
        assertFalse(shown(pay, R.id.paycenter_pass) || shown(pay, R.id.pancenter_commit));
        pay.findViewById(R.id.paycenter_recharge_btn).performClick();
        assertEquals("com.gardatec.android.RechargeActivity", Phone.nextIntent().getComponent().getClassName());
        pay.findViewById(R.id.paycenter_usebank_btn).performClick();
        Phone.waitFor(() -> pay.cardBankInput.getItems() != null);
        // Accepts payType 3 or 4, mapping 4 to 3 before comparing.
        assertEquals(3, pay.payType == 4 ? 3 : pay.payType);
        assertTrue(shown(pay, R.id.paycenter_card_layout) && shown(pay, R.id.paycenter_pass));
    }

    @Test
    public void voucherAndPointsLowerWhatTheBalancePays() throws Exception {
        PayCenterActivity pay = payCenter("13905120007", 3000, "x");
        // The third voucher takes the 30.00 order down to 20.00. The card voucher selector follows
        // to the same index.
        pay.voucherInfoInput.setSelectedIndex(2);
        assertEquals("20.00", text(pay, R.id.paycenter_total_pay));
        assertEquals(2, pay.cardVoucherInput.getSelectedIndex());
        pay.findViewById(R.id.paycenter_cb_btn).performClick();
        Dialog points = ShadowDialog.getLatestDialog();
        EditText amount = (EditText) points.findViewById(R.id.paycenter_use_cb_et);
        // The points dialog starts filled with 500, every point the account has. 600 is refused by
        // toast; 500 is worth 5.00, leaving 15.00, and the server takes 1500 cents.
        assertEquals("500", amount.getText().toString());
        amount.setText("600");
        points.findViewById(R.id.pacenter_cb_ok_btn).performClick();
        assertEquals("You don't have that many points.", ShadowToast.getTextOfLatestToast());
        amount.setText("500");
        points.findViewById(R.id.pacenter_cb_ok_btn).performClick();
        assertEquals("5.00", text(pay, R.id.paycenter_cb_pay));
        assertEquals("15.00", text(pay, R.id.paycenter_total_pay));
        Phone.type(pay, R.id.paycenter_pass, Orders.PAY_PASSWORD);
        pay.findViewById(R.id.pancenter_commit).performClick();
        Phone.awaitIntent();
        assertEquals(100000 - 1500, Accounts.open("13905120007").balance);
    }

    @Test
    public void certificateAndCardChecksAsCoded() throws Exception {
        PayCenterActivity pay = payCenter("13905120008", 2000, "x");
        // Marks the session's login as a certificate user. A balance payment then stops at the
        // install prompt, which is dismissed unanswered.
        AppSession.getInstance().getLogin().is_certuser = "1";
        Phone.type(pay, R.id.paycenter_pass, Orders.PAY_PASSWORD);
        pay.findViewById(R.id.pancenter_commit).performClick();
        assertEquals("Payments from this account need a certificate on this phone. Install one now?", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // the online bank takes no certificate
        pay.findViewById(R.id.paycenter_tab_bank).performClick();
        Phone.waitFor(() -> pay.bankSelector.getItems() != null);
        // The online bank path starts two intents in order: an ACTION_VIEW to the bank, then the
        // confirm screen.
        pay.findViewById(R.id.pancenter_commit).performClick();
        assertEquals(Intent.ACTION_VIEW, Phone.awaitIntent().getAction());
        assertEquals(PayBankConfirmActivity.class.getName(), Phone.nextIntent().getComponent().getClassName());
        // Clears the flag before the card path, so the card payment runs without the certificate
        // prompt.
        AppSession.getInstance().getLogin().is_certuser = "0";

        pay.findViewById(R.id.paycenter_tab_card).performClick();
        Phone.waitFor(() -> pay.cardBankInput.getItems() != null);
        // The CVC and expiry fields stay hidden until the third bank is selected.
        assertFalse(shown(pay, R.id.paycenter_card_cvc) || shown(pay, R.id.paycenter_card_date_layout));
        pay.cardBankInput.setSelectedIndex(2);
        assertTrue(shown(pay, R.id.paycenter_card_cvc) && shown(pay, R.id.paycenter_card_date_layout));
        Phone.type(pay, R.id.paycenter_card_no, "6217001234567890123");
        Phone.type(pay, R.id.paycenter_card_month, "13");
        // Month 13 is refused before the CVC is looked at. The next press then refuses a 2-digit
        // CVC.
        pay.findViewById(R.id.paycenter_next).performClick();
        assertEquals("Enter a valid expiry month", ShadowToast.getTextOfLatestToast());
        Phone.type(pay, R.id.paycenter_card_month, "8");
        Phone.type(pay, R.id.paycenter_card_year, "29");
        Phone.type(pay, R.id.paycenter_card_cvc, "12");
        pay.findViewById(R.id.paycenter_next).performClick();
        assertEquals("Enter the 3-digit CVV", ShadowToast.getTextOfLatestToast());
        Phone.type(pay, R.id.paycenter_card_cvc, "123");
        Phone.type(pay, R.id.paycenter_card_phone, "13912345678");
        pay.findViewById(R.id.paycenter_next).performClick();
        Activity sms = Phone.open(Phone.awaitIntent());
        // the code goes to the number on screen, the account's mobile
        assertTrue(Phone.screen(sms).contains("SMS to: 138****8000"));
        Phone.type(sms, R.id.psd, "138000");
        sms.findViewById(R.id.go_pay).performClick();
        // With the origin "x", the card path ends on PaySuccessActivity rather than the merchant
        // page.
        assertEquals(PaySuccessActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
    }
}
