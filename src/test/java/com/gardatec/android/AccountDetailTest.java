/*
 * Robolectric tests of AccountDetailActivity. Each test logs in, opens the statement, waits for
 * the asynchronous answer and reads the list back as text. rows rebuilds every row through the
 * adapter, and text flattens each row into its TextViews' strings, so assertions match joined row
 * text. tapRow clicks a row the same way. Those clicks drive the paging footers and open the
 * detail screens, which Phone.awaitIntent captures.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.android.util.AppUtils;
import com.gardatec.standin.AccountScripts;
import com.gardatec.standin.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account statement: transactions and bills (stand-in ledger: 9 trades, 12 movements in 3 months). */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailTest {

    /** An account of its own, so that other areas' movements don't change its ledger. */
    private static final String ACCOUNT = "13800138010";

    @Before
    public void server() throws Exception {
        // JUnit runs this before every test, so each test starts from its own Phone.server() call.
        Phone.server();
    }

    /** Logs in and opens the statement as its app-centre tile does; waits for the first page. */
    private static AccountDetailActivity open(String account) throws Exception {
        AccountDetailActivity screen = (AccountDetailActivity) Phone.open(Phone.login(account), "AccountDetailActivity");
        // A non-null adapter marks the first page's arrival; reading rows earlier would find no
        // adapter.
        Phone.waitFor(() -> list(screen).getAdapter() != null);
        return screen;
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.detail_list);
    }

    private static void tapRow(Activity screen, int position) {
        ListView list = list(screen);
        // A freshly built row view is passed, and the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts of the list's rows, one line a row. */
    static String rows(Activity screen) {
        ListView list = list(screen);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each row from the adapter's data, so rows off
            // screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            out.append(text(row)).append('\n');
        }
        return out.toString();
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            // Each TextView's text is followed by a space, so a footer whose only text is "Next 5"
            // reads "Next 5 ". With the newline from rows it ends the list as "Next 5 \n".
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(text(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void transactionsFirstFiveThenNextFive() throws Exception {
        AccountDetailActivity screen = open(ACCOUNT);
        // Nine trades: five rows plus the "Next 5" footer.
        assertEquals(6, list(screen).getAdapter().getCount());
        assertTrue(rows(screen), rows(screen).endsWith("Next 5 \n"));
        assertTrue(rows(screen), rows(screen).startsWith("ZhangSan 66.00 yuan"));

        // Position 5 is the footer; after it all nine trades show, and with none left there is no
        // footer.
        tapRow(screen, 5);
        Phone.waitFor(() -> screen.transactionDetail.getBills().size() == 9);
        assertEquals(9, list(screen).getAdapter().getCount());
        assertTrue(rows(screen), rows(screen).contains("Book Shop 128.00 yuan"));
    }

    @Test
    public void rowsOpenTheirDetail() throws Exception {
        AccountDetailActivity screen = open(ACCOUNT);
        tapRow(screen, 1);
        // The row click starts DealDetailActivity; awaitIntent takes that intent, and Phone.open
        // starts it so its screen can be read.
        Activity deal = Phone.open(Phone.awaitIntent());
        assertTrue(deal instanceof DealDetailActivity);
        String shown = Phone.screen(deal);
        assertTrue(shown, shown.contains("Movie\n36.00\nSucceeded\nPayment\n"));

        // Switches the list to the bill movements; the details must arrive before a row is tapped.
        screen.findViewById(R.id.account_detail_btn).performClick();
        Phone.waitFor(() -> screen.accountDetail != null && screen.accountDetail.details != null);
        tapRow(screen, 0);
        Activity bill = Phone.open(Phone.awaitIntent());
        assertTrue(bill instanceof AccountPayDetailActivity);
        shown = Phone.screen(bill);
        assertTrue(shown, shown.contains("Transfer\n66.00\n"));
        assertTrue(shown, shown.contains("13700137000\nWangWu\nLunch\n"));
    }

    @Test
    public void billsByTypeArePagedWithSignedAmounts() throws Exception {
        AccountDetailActivity screen = open(ACCOUNT);
        screen.findViewById(R.id.account_detail_btn).performClick();
        Phone.waitFor(() -> screen.accountDetail != null && screen.accountDetail.details != null);
        String rows = rows(screen);
        // 12 movements: five rows and "Show more"; income plain, payments with a minus sign
        assertEquals(6, list(screen).getAdapter().getCount());
        assertTrue(rows, rows.startsWith("Transfer 66.00 yuan"));
        assertTrue(rows, rows.contains("Payment -36.00 yuan"));
        assertTrue(rows, rows.contains("Balance: 1,000.00 yuan"));
        assertTrue(rows, rows.endsWith("Show more \n"));

        tapRow(screen, 5);
        // After "Show more", ten of the 12 movements are loaded, and the 11th row is the footer
        // for the remaining two.
        Phone.waitFor(() -> screen.accountDetail.details.size() == 10);
        assertEquals(11, list(screen).getAdapter().getCount());
        assertTrue(rows(screen), rows(screen).contains("Withdrawal -300.00 yuan"));
    }

    @Test
    public void choosingAPeriodReloadsFromItsStart() throws Exception {
        AccountDetailActivity screen = open(ACCOUNT);
        shadowOf(screen).clickMenuItem(R.id.search_menu_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chosen item takes effect only when the positive button is pressed.
        shadowOf(dialog).clickOnItem(0); // Last 7 days
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog's button runs its listener from the looper: wait for the new start, then the answer
        String weekAgo = AppUtils.getPastDate(0);
        Phone.waitFor(() -> weekAgo.equals(screen.startDate) && screen.transactionDetail != null);
        // The seven-day period leaves 3 rows.
        assertEquals(3, list(screen).getAdapter().getCount());
        assertTrue(rows(screen), rows(screen).contains("ZhaoLiu 88.00 yuan"));
    }

    @Test
    public void emptyAnswerShowsNoData() throws Exception {
        // A separate account with an emptied ledger, so the answer holds no records.
        AccountScripts.ledger(Accounts.open("13800138555")).clear();
        AccountDetailActivity screen = open("13800138555");
        // No rows and no footer; the no-data text shows instead.
        assertEquals(0, list(screen).getAdapter().getCount());
        assertTrue(Phone.screen(screen), Phone.screen(screen).contains("No records in this period"));
    }
}
