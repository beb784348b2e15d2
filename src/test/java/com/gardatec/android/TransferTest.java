package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.android.util.ActionRegistry;
import com.gardatec.android.util.AppSession;
import com.gardatec.standin.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Transfers to a wallet account (payee history, password, success page) and red packets. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Logs in and opens the screen of an app-centre tile (util.ActionRegistry) as the tile does. */
    private static Activity tile(String account, String appId) throws Exception {
        Activity main = Phone.login(account);
        // ActionRegistry.activityClasses maps a tile's id to the name of the activity class it
        // opens, and the logged-in main screen serves as the context.
        return Phone.open(new Intent().setClassName(main, ActionRegistry.activityClasses.get(appId)));
    }

    private static void tapRow(ListView list, int position) {
        // The row's view is built through the adapter, so the click carries the same kind of view
        // a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The transfer screen, reached through the Transfer tile's first kind. */
    private static GotoPayActivity gotoPay(String account) throws Exception {
        Activity kinds = tile(account, "PAYSOMEBODY");
        tapRow((ListView) kinds.findViewById(R.id.baselist_list_view), 0);
        // Row 0 is the wallet-account kind.
        return (GotoPayActivity) Phone.open(Phone.awaitIntent());
    }

    /** Fills the transfer's first page and presses Next. */
    private static void next(GotoPayActivity pay, String payee, String name, String amount) {
        // Old toasts are cleared so the checks read only the toast from this press.
        ShadowToast.reset();
        Phone.type(pay, R.id.payee_account, payee);
        Phone.type(pay, R.id.payee_name, name);
        Phone.type(pay, R.id.pay_count, amount);
        // The note is fixed, so only the payee, the name and the amount vary between cases.
        Phone.type(pay, R.id.pay_note, "Lunch");
        pay.findViewById(R.id.go_next).performClick();
        // settle lets any server answer arrive, so a dialog or the confirm page is in place when
        // the caller checks.
        Phone.settle();
    }

    private static String dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog has already closed, so an earlier refusal is not
        // mistaken for a new one.
        return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void transferTileOffersWalletAndBankKinds() throws Exception {
        Activity kinds = tile("13911000001", "PAYSOMEBODY");
        assertTrue(kinds instanceof TransferActivity);
        String shown = Phone.screen(kinds);
        // Row 0 opens the wallet transfer and row 1 the bank-card transfer.
        assertTrue(shown, shown.contains("Transfer\nTo a wallet account\nTo a bank card\n"));
        ListView list = kinds.findViewById(R.id.baselist_list_view);
        tapRow(list, 0);
        assertEquals(GotoPayActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
        tapRow(list, 1);
        // The bank-card screen is checked only by its class name.
        assertEquals("com.gardatec.android.GotoPayBankActivity", Phone.awaitIntent().getComponent().getClassName());
    }

    @Test
    public void payAnotherAccountMovesBothBalancesAndShowsInStatement() throws Exception {
        GotoPayActivity pay = gotoPay("13911000002");
        // A fresh account shows its opening balance of 1,000.00.
        assertTrue(Phone.screen(pay).contains("1,000.00"));
        Accounts.open("13911000003").trueName = "WangFang"; // a real name is checked when given (no spaces)
        next(pay, "13911000003", "WangFang", "12.50");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.confirm_pay_linearlayout).getVisibility());
        // The confirm page repeats the payee, the name and the amount.
        assertTrue(Phone.screen(pay), Phone.screen(pay).contains("13911000003\nWangFang\n12.50\n"));

        Phone.type(pay, R.id.pay_password, "secret123");
        pay.findViewById(R.id.confirm_pay).performClick();
        Intent done = Phone.awaitIntent();
        // Paying closes the transfer screen and starts the success page.
        assertTrue(pay.isFinishing());
        // 12.50 yuan is 1250 cents, taken from the payer and added to the payee.
        assertEquals(Accounts.OPENING_BALANCE - 1250, Accounts.open("13911000002").balance);
        assertEquals(Accounts.OPENING_BALANCE + 1250, Accounts.open("13911000003").balance);
        Activity success = Phone.open(done);
        assertTrue(success instanceof PaySuccessActivity);
        // 1,000.00 minus 12.50 leaves 987.50, shown on the success page.
        assertTrue(Phone.screen(success), Phone.screen(success).contains("987.50"));

        // "Account details": the statement through the main screen, the transfer on top of its bills
        success.findViewById(R.id.success_deal).performClick();
        // The first intent opens the main screen, which then starts the statement, so both are
        // opened in turn.
        Phone.open(Phone.awaitIntent());
        AccountDetailActivity statement = (AccountDetailActivity) Phone.open(Phone.awaitIntent());
        // transactionDetail loads first, and the account-detail button then asks for the bills.
        Phone.waitFor(() -> statement.transactionDetail != null);
        statement.findViewById(R.id.account_detail_btn).performClick();
        Phone.waitFor(() -> statement.accountDetail != null && statement.accountDetail.details != null);
        ListView bills = statement.findViewById(R.id.detail_list);
        View top = bills.getAdapter().getView(0, null, bills);
        assertEquals("Transfer", ((TextView) top.findViewById(R.id.detail_name)).getText().toString());
        // The newest bill is the transfer, shown with a minus sign.
        assertEquals("-12.50 yuan", ((TextView) top.findViewById(R.id.detail_pay)).getText().toString());
    }

    @Test
    public void transferChecksAccountAmountNameAndPassword() throws Exception {
        GotoPayActivity pay = gotoPay("13911000004");
        next(pay, "", "", "5");
        // The first three cases fail local checks, so only a toast appears.
        assertEquals("Please enter the payee's account", ShadowToast.getTextOfLatestToast());
        next(pay, "13911000005", "", "");
        assertEquals("Please enter the amount", ShadowToast.getTextOfLatestToast());
        next(pay, "13911000005", "", "5001");
        // 5001 is one yuan over the cap.
        assertEquals("A transfer can be at most 5,000.00 yuan", ShadowToast.getTextOfLatestToast());
        // the server refuses an account that cannot exist, and a name that is not the payee's
        next(pay, "li.si", "", "5");
        assertEquals("The payee account li.si does not exist.", dialog());
        next(pay, "13911000005", "Li Si", "5");
        // A name with a space fails the app's rule before the server is asked, so a toast answers
        // rather than a dialog.
        assertEquals("Please enter the payee's real name correctly", ShadowToast.getTextOfLatestToast());
        next(pay, "13911000005", "LiSi", "5");
        assertEquals("The name does not match the payee's real name.", dialog());
        // After the refusals the confirm page stays hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.confirm_pay_linearlayout).getVisibility());

        // With an empty name there is no name check, so this attempt reaches the confirm page.
        next(pay, "13911000005", "", "5");
        Phone.type(pay, R.id.pay_password, "secret12");
        pay.findViewById(R.id.confirm_pay).performClick();
        Phone.settle();
        assertEquals("The payment password is wrong.", dialog());
        // The wrong password leaves the payer's balance at its opening value.
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13911000004").balance);
    }

    @Test
    public void payeeHistoryListsPaidAccountsAndFillsThePayee() throws Exception {
        GotoPayActivity pay = gotoPay("13911000006");
        pay.findViewById(R.id.query_btn).performClick();
        // payeeList is set when the history arrives, and settle then lets its dialog show.
        Phone.waitFor(() -> pay.payeeList != null);
        Phone.settle();
        AlertDialog history = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = history.getListView();
        // the statement's outgoing transfers, newest first, one row a payee
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("13600136000 (ZhaoLiu)", items.getAdapter().getItem(0).toString());
        assertEquals("13700137000 (WangWu)", items.getAdapter().getItem(1).toString());
        // Choosing the second row fills in both the account and the stored name.
        shadowOf(history).clickOnItem(1);
        assertEquals("13700137000", ((EditText) pay.findViewById(R.id.payee_account)).getText().toString());
        assertEquals("WangWu", ((EditText) pay.findViewById(R.id.payee_name)).getText().toString());
        // the filled-in name is the payee's stored real name: it passes the app's rule and the server's check
        Phone.type(pay, R.id.pay_count, "5");
        pay.findViewById(R.id.go_next).performClick();
        // Reaching the confirm page shows that the filled-in name was accepted.
        Phone.waitFor(() -> pay.findViewById(R.id.confirm_pay_linearlayout).getVisibility() == View.VISIBLE);
    }

    /** The red packet screen from its tile, first page filled and Next pressed. */
    private static RedPacketActivity redPacket(String account, String to, String name, String amount) throws Exception {
        RedPacketActivity red = (RedPacketActivity) tile(account, "REDPACKET");
        fillRecipient(red, to, name, amount);
        return red;
    }

    private static void fillRecipient(RedPacketActivity red, String to, String name, String amount) {
        ShadowToast.reset();
        Phone.type(red, R.id.red_uid, to);
        Phone.type(red, R.id.red_name, name);
        Phone.type(red, R.id.red_amount, amount);
        red.findViewById(R.id.red_next).performClick();
    }

    @Test
    public void redPacketSendsAGreetingAndOpensItsSuccessPage() throws Exception {
        RedPacketActivity red = redPacket("13911000007", "13911000008", "Li Si", "8.88");
        // A valid first page leads on to the greeting page.
        assertEquals(View.VISIBLE, red.wordsLayout.getVisibility());
        red.typeLabel.setSelectedIndex(1); // Birthday
        red.findViewById(R.id.red_select_words).performClick();
        AlertDialog words = (AlertDialog) ShadowDialog.getLatestDialog();
        // The Birthday type offers three greetings, and choosing the second one fills the greeting
        // field.
        assertEquals(3, words.getListView().getAdapter().getCount());
        shadowOf(words).clickOnItem(1);
        assertEquals("Many happy returns of the day.", red.wordsInput.getText().toString());
        Phone.type(red, R.id.red_sign, "Zhang San");
        Phone.type(red, R.id.red_pass, "secret123");
        red.findViewById(R.id.red_words_next).performClick();
        // The confirm page appears once the server has accepted the greeting page.
        Phone.waitFor(() -> red.findViewById(R.id.red_confirm_layout).getVisibility() == View.VISIBLE);
        String confirm = Phone.screen(red);
        // The confirm page lists the recipient, the name, the amount, the greeting and the
        // signature.
        assertTrue(confirm, confirm.contains("13911000008\nLi Si\n8.88\nMany happy returns of the day.\nZhang San\n"));

        red.findViewById(R.id.remit_commit).performClick();
        Activity success = Phone.open(Phone.awaitIntent());
        assertTrue(success instanceof RedPaySuccessActivity);
        // 8.88 yuan is 888 cents, moved from the sender to the recipient.
        assertEquals(Accounts.OPENING_BALANCE - 888, Accounts.open("13911000007").balance);
        assertEquals(Accounts.OPENING_BALANCE + 888, Accounts.open("13911000008").balance);
        // The session's login balance, a string in the same cents, is updated without a new login.
        assertEquals(String.valueOf(Accounts.OPENING_BALANCE - 888), AppSession.getInstance().getLogin().balance);

        // "Send another" and "Records" go through the main screen to their screens
        success.findViewById(R.id.success_continue).performClick();
        Intent again = Phone.awaitIntent();
        // Both buttons start the main screen with a class extra that names the screen it should
        // open next.
        assertEquals(MainUIActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("RedPacketActivity", again.getStringExtra("class"));
        success.findViewById(R.id.success_deal).performClick();
        assertEquals("AccountDetailActivity", Phone.awaitIntent().getStringExtra("class"));
    }

    @Test
    public void redPacketChecksRecipientAmountAndGreeting() throws Exception {
        RedPacketActivity red = redPacket("13911000009", "li si", "Li Si", "5");
        // li si is neither a number nor an e-mail address.
        assertEquals("The account must be a number or an e-mail address", ShadowToast.getTextOfLatestToast());
        fillRecipient(red, "13911000010", "", "5");
        assertEquals("Please enter the recipient's name", ShadowToast.getTextOfLatestToast());
        fillRecipient(red, "13911000010", "Li Si", "1000.01");
        // 1000.01 is one cent above the opening balance, so the local check stops it and the first
        // page stays shown.
        assertEquals("Your balance is not enough for this red packet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, red.singleLayout.getVisibility());
        fillRecipient(red, "13911000010", "Li Si", "5");
        Phone.type(red, R.id.red_sign, "Zhang San");
        red.findViewById(R.id.red_words_next).performClick();
        // A signature with no greeting is refused locally on the greeting page.
        assertEquals("Please enter a greeting", ShadowToast.getTextOfLatestToast());
    }
}
