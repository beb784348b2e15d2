/*
 * Robolectric tests of transfers to a bank card through GotoPayBankActivity. Its pages are layouts
 * shown in turn: card details, amount and pay method, confirmation, and an SMS code for quick-pay
 * cards. open reaches the screen through the Transfer tile, and tap clicks and settles the looper.
 * newCard and amount fill a page and press its Next. success checks that the transfer screen
 * finishes and opens PaySuccessActivity. Balances from Accounts are in hundredths of a yuan, so a
 * 100 yuan transfer with a 1.00 fee lowers one by 10100.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.android.util.ActionRegistry;
import com.gardatec.android.view.MoreAccountDialog;
import com.gardatec.standin.Accounts;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Transfers to a bank card (new card, card paid before, quick-pay card with SMS) and their records. */
@RunWith(RobolectricTestRunner.class)
public class GotoPayBankTest {

    @Before
    public void server() throws Exception {
        // Runs before every test.
        Phone.server();
    }

    /** Logs in and opens "To a bank card", the second row of the Transfer tile; waits for banks and provinces. */
    private static GotoPayBankActivity open(String account) throws Exception {
        Activity main = Phone.login(account);
        // Starts the activity class registered under "PAYSOMEBODY", the list of transfer kinds.
        Activity kinds = Phone.open(new Intent().setClassName(main, ActionRegistry.activityClasses.get("PAYSOMEBODY")));
        ListView list = kinds.findViewById(R.id.baselist_list_view);
        // Row 1 is "To a bank card"; the intent its click starts is opened as the next screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        GotoPayBankActivity bank = (GotoPayBankActivity) Phone.open(Phone.awaitIntent());
        // Banks and provinces load asynchronously; settling lets posted work finish before the
        // screen is read.
        Phone.waitFor(() -> bank.provinceList != null);
        Phone.settle();
        return bank;
    }

    private static void tap(Activity screen, int id) {
        // Clearing toasts first makes getTextOfLatestToast report only what this tap raised.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        // Runs the main looper's pending tasks so the click's effects can be seen.
        Phone.settle();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A new card of bank `bank`: name, number, then Next. */
    private static void newCard(GotoPayBankActivity pay, int bank, String name, String card) {
        // The bank index decides which extra fields are needed: bank 2 wants a province and city,
        // and bank 3 wants a branch.
        pay.bankLabel.setSelectedIndex(bank);
        Phone.type(pay, R.id.gotopaybank_name_edtxt, name);
        Phone.type(pay, R.id.gotopaybank_card_id_edtxt, card);
        tap(pay, R.id.gotopaybank_next_btn1);
    }

    /** The amount and password page: amount, pay method, password, then Next (the prepay). */
    private static void amount(GotoPayBankActivity pay, String amount, String password) {
        Phone.type(pay, R.id.gotopaybank_pay_amount, amount);
        Phone.type(pay, R.id.gotopaybank_pay_password, password);
        tap(pay, R.id.gotopaybank_next_btn2);
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only an AlertDialog that is still showing counts; a dismissed or different dialog gives
        // null.
        return d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d).getMessage().toString() : null;
    }

    /** The success page that the transfer opens: its text. */
    private static String success(GotoPayBankActivity pay) throws Exception {
        Activity done = Phone.open(Phone.awaitIntent());
        assertTrue(done instanceof PaySuccessActivity);
        // The transfer screen must have finished itself once the success page opens.
        assertTrue(pay.isFinishing());
        return Phone.screen(done);
    }

    @Test
    public void newCardInACityGetsItsFeeAndLeavesTheBalance() throws Exception {
        GotoPayBankActivity pay = open("13912000001");
        assertTrue(Phone.screen(pay), Phone.screen(pay).contains("ICBC\n"));
        pay.bankLabel.setSelectedIndex(2); // China Construction Bank wants the card's province and city
        // Location index 4 opens a city chooser whose item 1 is picked next.
        pay.locationLabel.setSelectedIndex(4);
        Phone.settle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("Guangdong Shenzhen", pay.locationLabel.getText().toString());
        newCard(pay, 2, "LiuYang", "6217000200112233445");
        assertTrue(shown(pay, R.id.gotopaybank_fillinfo_linear02));
        // Page two shows the 1,000.00 balance.
        assertEquals("1,000.00", ((TextView) pay.findViewById(R.id.gotopaybank_account_balance)).getText().toString());
        // this bank takes no same-day transfers, and both the balance and a quick-pay card can pay
        assertEquals(1, pay.arriveTimeLabel.getItems().length);
        assertEquals(2, pay.payMethodLabel.getItems().length);

        amount(pay, "100", "secret123");
        assertTrue(shown(pay, R.id.gotopaybank_fillinfo_linear03));
        String confirm = Phone.screen(pay);
        // 100 yuan from the balance with a 1.00 fee.
        assertTrue(confirm, confirm.contains("China Construction Bank\n6217000200112233445\nLiuYang\nBalance\n100\n1.00\n"));
        tap(pay, R.id.gotopaybank_confirm_btn);
        assertTrue(success(pay).contains("Transfer sent. The money arrives within one to two working days."));
        // 10000 for the 100 yuan plus 100 for the 1.00 fee.
        assertEquals(Accounts.OPENING_BALANCE - 10000 - 100, Accounts.open("13912000001").balance);
    }

    @Test
    public void cardPaidBeforeIsChosenFromTheHistoryAndSentToday() throws Exception {
        GotoPayBankActivity pay = open("13912000002");
        // The history button swaps the number field for a picker of cards paid before, with ICBC
        // first.
        tap(pay, R.id.gotopaybank_historybank_btn);
        assertEquals("ICBC", pay.historyBankLabel.getText().toString());
        assertTrue(shown(pay, R.id.gotopaybank_history_bank));
        assertTrue(!shown(pay, R.id.gotopaybank_card_id_edtxt));
        // the drop-down lists both cards paid before; the second is chosen
        pay.historyBankLabel.performClick();
        // Idles the main looper for 100 ms so the MoreAccountDialog is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreAccountDialog);
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(0).getParent());
        assertEquals(3, rows.getChildCount()); // two cards and a divider
        // Child 2 is the second card, after the divider.
        rows.getChildAt(2).performClick();
        String card = Phone.screen(pay);
        assertTrue(card, card.contains("China Construction Bank\nWangWu\n************6677\nGuangdongShenzhen\n"));
        // Switches back to card 0, ICBC for LiSi, then Next.
        pay.historyBankLabel.setSelectedIndex(0);
        tap(pay, R.id.gotopaybank_next_btn1);
        assertEquals(1, pay.arriveTimeLabel.getSelectedIndex()); // ICBC offers today, chosen first
        amount(pay, "50", "secret123");
        // 50 yuan with a 2.00 fee.
        assertTrue(Phone.screen(pay).contains("LiSi\nBalance\n50\n2.00\n"));
        tap(pay, R.id.gotopaybank_confirm_btn);
        assertTrue(success(pay).contains("The money arrives today."));
        // 5000 for the 50 yuan plus 200 for the fee.
        assertEquals(Accounts.OPENING_BALANCE - 5000 - 200, Accounts.open("13912000002").balance);
    }

    @Test
    public void quickPayCardTakesAnSmsCodeAndPaysWithoutTheBalance() throws Exception {
        GotoPayBankActivity pay = open("13912000003");
        newCard(pay, 0, "LiuYang", "6222020200112233445");
        // Method 1 is a quick-pay card; settling shows its bank picker.
        pay.payMethodLabel.setSelectedIndex(1);
        Phone.settle();
        assertTrue(shown(pay, R.id.gotopaybank_ydt_bank_linearlayout));
        assertEquals("China Merchants Bank(card ending 1234)", pay.ydtBankLabel.getText().toString());
        amount(pay, "300", "secret123");
        tap(pay, R.id.gotopaybank_confirm_btn);
        // Confirm opens the SMS page instead of paying.
        assertTrue(shown(pay, R.id.gotopaybank_fillinfo_linear04));
        tap(pay, R.id.gotopaybank_submit_verify);
        // An empty code is refused with a toast.
        assertEquals("Enter the SMS code", ShadowToast.getTextOfLatestToast());
        Phone.type(pay, R.id.gotopaybank_verifycode, "138000"); // the last six digits of the phone
        tap(pay, R.id.gotopaybank_submit_verify);
        assertTrue(success(pay).contains("Transfer sent."));
        // the card recharged amount + fee and the transfer took them: the balance is as it was
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13912000003").balance);
    }

    @Test
    public void cardWithoutQuickPayConfirmsByItsSmsCodeInOneStep() throws Exception {
        GotoPayBankActivity pay = open("13912000006");
        newCard(pay, 1, "LiuYang", "6225880200112233445");
        pay.payMethodLabel.setSelectedIndex(1);
        Phone.settle();
        pay.ydtBankLabel.setSelectedIndex(3); // Bank of China: an SMS code, then cl_ydt_to_bank
        amount(pay, "20", "secret123");
        tap(pay, R.id.gotopaybank_confirm_btn);
        // Asks for the code again; 123456 is then typed and refused with a dialog.
        tap(pay, R.id.gotopaybank_resend_verify);
        Phone.type(pay, R.id.gotopaybank_verifycode, "123456");
        tap(pay, R.id.gotopaybank_submit_verify);
        assertEquals("The SMS code is wrong.", dialog());
        Phone.type(pay, R.id.gotopaybank_verifycode, "138000");
        tap(pay, R.id.gotopaybank_submit_verify);
        assertTrue(success(pay).contains("Transfer sent."));
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13912000006").balance);
    }

    @Test
    public void recordsArePagedAndARowOpensItsDetail() throws Exception {
        GotoPayBankActivity pay = open("13912000004");
        shadowOf(pay).clickMenuItem(R.id.search_menu_search);
        GotoPayBankQueryActivity records = (GotoPayBankQueryActivity) Phone.open(Phone.awaitIntent());
        Phone.waitFor(() -> records.records != null);
        ListView list = records.findViewById(R.id.paybank_query_list);
        assertEquals(6, list.getAdapter().getCount()); // five rows and "next five"
        // Position 5 is the footer; after it there are six records and six rows.
        list.performItemClick(null, 5, 5);
        Phone.waitFor(() -> records.records.getRecords().size() == 6);
        assertEquals(6, list.getAdapter().getCount());
        // Row 1 opens its detail inside the same screen, in layout 02.
        list.performItemClick(null, 1, 1);
        assertTrue(shown(records, R.id.paybank_query_layout02));
        String detail = Phone.screen(records);
        assertTrue(detail, detail.contains("550.00\nService fee: \n2.00\nArrived today\nICBC\nLiSi\n6222 **** 2233\nRent\n"));
    }

    @Test
    public void wrongOrMissingEntriesShowTheirMessages() throws Exception {
        GotoPayBankActivity pay = open("13912000005");
        // An 8-digit card number is refused before the name is checked.
        newCard(pay, 0, "LiuYang", "62220202");
        assertEquals("Please enter a card number of at least 15 digits", ShadowToast.getTextOfLatestToast());
        newCard(pay, 0, "", "6222020200112233445");
        assertEquals("Please enter the payee's real name correctly", ShadowToast.getTextOfLatestToast());
        newCard(pay, 3, "LiuYang", "6222020200112233445"); // Bank of Ningbo wants the branch
        assertEquals("Please enter the branch of the bank", ShadowToast.getTextOfLatestToast());
        Phone.type(pay, R.id.gotopaybank_branch_bank_name, "Ningbo Jiangbei branch");
        tap(pay, R.id.gotopaybank_next_btn1);
        assertTrue(shown(pay, R.id.gotopaybank_fillinfo_linear02));
        // Only one pay method, the balance, is offered.
        assertEquals(1, pay.payMethodLabel.getItems().length); // no quick-pay card for this bank

        amount(pay, "", "secret123");
        assertEquals("Enter the amount", ShadowToast.getTextOfLatestToast());
        // 1000.01 is one hundredth above the 1,000.00 balance.
        amount(pay, "1000.01", "secret123");
        assertEquals("The amount is more than your balance", ShadowToast.getTextOfLatestToast());
        amount(pay, "10", "");
        assertEquals("Enter the password.", ShadowToast.getTextOfLatestToast());
        amount(pay, "10", "secret12");
        // A wrong password is refused with a dialog, and page two stays shown.
        assertEquals("The payment password is wrong.", dialog());
        assertTrue(shown(pay, R.id.gotopaybank_fillinfo_linear02));
        // No transfer went through, so the balance is unchanged.
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13912000005").balance);
    }
}
