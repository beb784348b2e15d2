/*
 * Robolectric tests that drive the withdrawal screen the way a user would. They sign in through
 * Phone, open the screen and wait for its card query to answer, then type an amount and password
 * and press Withdraw. Each test checks the toasts, the next screen, the balance held in Accounts,
 * or the records list with its paging and period dialog. submit only types and clicks, and
 * withdraw adds the wait for the screen that follows, so a test has to call loaded or open before
 * either of them.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.gardatec.standin.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdrawing balance to a bound card (ICBC normal, CMB instant) and the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /**
     * Runs before every test. Each test signs in a different account number, so a balance check
     * against OPENING_BALANCE only counts that test's own withdrawals.
     */
    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Opens the withdrawal screen as its app-centre tile does; the bound cards load. */
    private static WithdrawCashActivity open(Activity from) throws Exception {
        // Opens the screen by its class name through Phone.open, then waits in loaded for the card
        // query, so callers can read the card line at once.
        return loaded((WithdrawCashActivity) Phone.open(from, "WithdrawCashActivity"));
    }

    private static WithdrawCashActivity loaded(WithdrawCashActivity cash) {
        // Polls until the screen's queryResult is set and Phone reports nothing busy. Without
        // this, Phone.screen could read the card, limit and balance lines before they are filled
        // in.
        Phone.waitFor(() -> cash.queryResult != null && !Phone.busy());
        return cash;
    }

    /** Types the amount and password and presses Withdraw. */
    private static void submit(WithdrawCashActivity cash, String amount, String password) {
        // Old toasts are cleared first so that getTextOfLatestToast afterwards can only return a
        // message raised by this submit, not one left over from an earlier check in the same test.
        ShadowToast.reset();
        ((EditText) cash.findViewById(R.id.withdraw_cash_num_edt)).setText(amount);
        ((EditText) cash.findViewById(R.id.withdraw_passwd_edt)).setText(password);
        // For local mistakes the click raises a toast and nothing is sent. For a valid entry the
        // answer comes later, which is why withdraw waits for an intent.
        cash.findViewById(R.id.withdraw_conifrm_btn).performClick();
    }

    /** A whole withdrawal of the screen's card; returns the success screen. */
    private static Activity withdraw(WithdrawCashActivity cash, String amount) throws Exception {
        // The password used by every passing withdrawal in these tests; "wrong-password" is the
        // one the server refuses.
        submit(cash, amount, "secret123");
        // The next started intent is opened; for an accepted withdrawal it is the success screen.
        return Phone.open(Phone.awaitIntent());
    }

    private static void chooseCard(WithdrawCashActivity cash, int index) {
        // The bank button shows a list dialog, and the latest dialog is taken to be that chooser.
        cash.findViewById(R.id.withdraw_bank_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(index), index, index);
        // Idling the main looper runs the work the item click posts, so the chosen card's name and
        // limit are on screen before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WithdrawQueryActivity records(WithdrawCashActivity cash) throws Exception {
        // The search menu item starts the records screen.
        shadowOf(cash).clickMenuItem(R.id.withdraw_menu__search);
        WithdrawQueryActivity records = (WithdrawQueryActivity) Phone.open(Phone.awaitIntent());
        // adapter is set once the first page of records is in.
        Phone.waitFor(() -> records.adapter != null && !Phone.busy());
        return records;
    }

    @Test
    public void withdrawToCardShowsSuccessAndItsRecord() throws Exception {
        Activity main = Phone.login("13913000001");
        WithdrawCashActivity cash = loaded((WithdrawCashActivity) Phone.tile(main, "Withdraw"));
        String shown = Phone.screen(cash);
        // 1,000.00 is the opening balance this account shows. The same figure is why 1000.01 is
        // refused as more than the balance in the mistakes test.
        assertTrue(shown, shown.contains("13913000001\n1,000.00\nICBC(card ending 6789)\nToday's limit: 1,000.00 yuan\n"
                + "Arrives in 1-2 working days"));

        Activity success = withdraw(cash, "120.50");
        assertTrue(success instanceof PaySuccessActivity);
        assertTrue(cash.isFinishing());
        // "120.50" takes 12050 off, so Accounts holds amounts in hundredths of a yuan: 120.50 ×
        // 100 = 12050.
        assertEquals(Accounts.OPENING_BALANCE - 12050, Accounts.open("13913000001").balance);
        assertTrue(Phone.screen(success).contains("Withdrawal submitted"));

        // "Withdraw again" reopens this screen through the main screen
        success.findViewById(R.id.success_continue).performClick();
        Phone.open(Phone.awaitIntent());
        // Two intents are opened in turn after "Withdraw again", and the withdrawal screen is then
        // opened from the last one and waits for its cards.
        WithdrawCashActivity again = open(Phone.open(Phone.awaitIntent()));
        // the records list it
        assertTrue(Phone.screen(records(again)).contains("ICBC\n120.50 yuan\n"));
    }

    @Test
    public void instantDrawGoesToTheQuickCardWithinItsLimit() throws Exception {
        Activity main = Phone.login("13913000002");
        // 800000 hundredths is 8,000.00. That is above 5000.01, so the only rule left to refuse
        // that amount is the instant card's 5,000.00 limit.
        Accounts.open("13913000002").balance = 800000;
        WithdrawCashActivity cash = open(main);
        // Index 1 is the second bound card, the instant one.
        chooseCard(cash, 1);
        String shown = Phone.screen(cash);
        assertTrue(shown, shown.contains("China Merchants Bank-(instant)\nInstant limit: 5,000.00 yuan\n"));
        submit(cash, "5000.01", "secret123");
        assertEquals("The amount is over this card's instant withdrawal limit.", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw(cash, "300") instanceof PaySuccessActivity);
        // 300 yuan is 30000 hundredths; the refused 5000.01 moved nothing.
        assertEquals(800000 - 30000, Accounts.open("13913000002").balance);
    }

    @Test
    public void certificateUserInstallsOneThenWithdrawsSigned() throws Exception {
        Accounts.open("13913000005").certUser = true;
        WithdrawCashActivity cash = open(Phone.login("13913000005"));
        submit(cash, "50", "secret123");
        // This submit moves no money; it only raises the certificate dialog. That is why the final
        // balance is down by one 5000 (50 yuan), not two.
        assertTrue(Phone.screen(cash).contains("need a certificate on this phone"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posts, which starts GetCertActivity.
        shadowOf(Looper.getMainLooper()).idle();
        GetCertActivity get = (GetCertActivity) Phone.open(Phone.awaitIntent());
        Phone.settle();
        ((EditText) get.findViewById(R.id.psd)).setText("138000");
        get.findViewById(R.id.go_pay).performClick();
        // The certificate screen finishes on success, and the withdrawal screen stays open
        // underneath with its buffer now signed.
        Phone.waitFor(() -> get.isFinishing());

        // signed (code 1, cn and sign_dest), which the server wants from this account
        assertEquals(1, cash.getBuffer(0).code);
        assertTrue(withdraw(cash, "50") instanceof PaySuccessActivity);
        assertEquals(Accounts.OPENING_BALANCE - 5000, Accounts.open("13913000005").balance);
    }

    @Test
    public void amountAndPasswordMistakesShowTheirMessages() throws Exception {
        WithdrawCashActivity cash = open(Phone.login("13913000003"));
        submit(cash, "", "secret123");
        // The checks run in this order, and each one stops the submit with a toast before anything
        // is sent: empty amount, under 1 yuan, over the 1,000.00 balance, empty password.
        assertEquals("Enter the amount to withdraw.", ShadowToast.getTextOfLatestToast());
        submit(cash, "0.5", "secret123");
        assertEquals("The least you can withdraw is 1 yuan.", ShadowToast.getTextOfLatestToast());
        submit(cash, "1000.01", "secret123");
        assertEquals("The amount is more than your balance.", ShadowToast.getTextOfLatestToast());
        submit(cash, "10", "");
        assertEquals("Enter the password.", ShadowToast.getTextOfLatestToast());
        // the server refuses a wrong password; nothing moves
        submit(cash, "10", "wrong-password");
        // The wrong password is only known once the server answers, and that answer shows on the
        // screen rather than as a toast, so the test polls for it.
        Phone.waitFor(() -> !Phone.busy() && Phone.screen(cash).contains("The payment password is wrong."));
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13913000003").balance);
    }

    @Test
    public void recordsPageByFiveOpenTheirDetailAndFollowThePeriod() throws Exception {
        WithdrawCashActivity cash = open(Phone.login("13913000004"));
        // Each withdrawal of i yuan (1 to 6) finishes the screen, so a fresh one is opened from
        // the finished one for the next round.
        for (int i = 1; i <= 6; i++) {
            withdraw(cash, i + "");
            cash = open(cash);
        }
        WithdrawQueryActivity records = records(cash);
        ListView list = records.findViewById(R.id.managedeal_list);
        // last month: the six withdrawals, five and the "next 5" row, newest first
        assertEquals(6, list.getAdapter().getCount());
        // Newest first, so the 6-yuan withdrawal is in the first page.
        assertTrue(Phone.screen(records).contains("ICBC\n6.00 yuan\n"));
        // Row 5 is the "next 5" row. Clicking it loads the rest, so recordsDetail then holds all
        // six records and the list shows six rows.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        Phone.waitFor(() -> records.recordsDetail.getRecords().size() == 6 && !Phone.busy());
        assertEquals(6, list.getAdapter().getCount());

        // Row 5 is now the sixth and oldest record, the 1.00 yuan one. The regex expects its id,
        // timestamp, bank, status and amount.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        String detail = Phone.screen(Phone.open(Phone.awaitIntent()));
        assertTrue(detail, detail.matches("(?s)\\d+\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\nICBC\nBank processing\n1.00\n.*"));

        // three months also holds the withdrawal of 45 days ago
        shadowOf(records).clickMenuItem(R.id.search_menu_search);
        AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 is the three-month period; the positive button confirms it, and the idle runs the
        // reload it posts.
        period.getListView().performItemClick(period.getListView().getChildAt(2), 2, 2);
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Phone.waitFor(() -> records.recordsDetail != null && !Phone.busy());
        // total_number is a string. A total of 7 is more than one page, so the list again shows
        // five records plus the "next 5" row, making 6.
        assertEquals("7", records.recordsDetail.total_number);
        assertEquals(6, list.getAdapter().getCount());
    }
}
