/*
 * Robolectric tests that drive the "my lottery" page from login through the hall, then into bet
 * history, a bet's detail, a co-buy's cancel, the chase list and buying again up to payment. The
 * helpers chain together: myBets reaches the page, registered also sets a nickname, history opens
 * a list from one of the page's buttons, records picks the list that screen has loaded, and open
 * taps the row of a matching record. Each test uses its own account number, so nicknames, bets and
 * balances from one test do not show up in another. Checks read on-screen text through
 * Phone.screen, fields of the activities and the balances that Accounts.open reports.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.android.models.LotteryMyHis;
import com.gardatec.android.models.LotteryMyHisList;
import com.gardatec.standin.Accounts;
import com.gardatec.standin.Orders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My lottery page, bet history by type, a bet's detail, the chase list and buying again. */
@RunWith(RobolectricTestRunner.class)
public class LotteryMyBetTest {

    /**
     * Runs before every test, so each test starts against the server set up by Phone.server.
     */
    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Logs in, opens the hall as its tile does, then the hall's "my bets" button. */
    static LotteryMyBetActivity myBets(String account) throws Exception {
        Activity main = Phone.login(account);
        Activity hall = Phone.open(new Intent().setClassName(main, LotteryActivity.class.getName()));
        // Waits until the hall panel holds its six game rows before tapping the button, just as
        // LotteryTest's hall helper waits for the same six games.
        Phone.waitFor(() -> ((android.view.ViewGroup) hall.findViewById(R.id.lottery_panel)).getChildCount() == 6);
        hall.findViewById(R.id.lottery_mybet).performClick();
        // The cast fails with a ClassCastException if the button opens any other screen.
        LotteryMyBetActivity page = (LotteryMyBetActivity) Phone.open(Phone.awaitIntent());
        // The page counts as loaded once the user-number field has text; the first test expects
        // the ID number there.
        Phone.waitFor(() -> text(page, R.id.lottery_user_no).length() > 0);
        return page;
    }

    /** Registers a nickname from the page when it has none yet. */
    private static void nickname(LotteryMyBetActivity page, String nick) {
        // The dialog is reached through page.nickDialog, so this click has to create it before the
        // next line reads its fields.
        page.findViewById(R.id.lottery_setnick_btn).performClick();
        ((EditText) page.nickDialog.findViewById(R.id.lottery_user_nick)).setText(nick);
        page.nickDialog.findViewById(R.id.lottery_ok).performClick();
        // Waits until the page shows the new nickname, so the server has accepted it before the
        // caller goes on.
        Phone.waitFor(() -> nick.equals(text(page, R.id.lottery_nick_name)));
    }

    /** My lottery page of an account that has registered its nickname there. */
    private static LotteryMyBetActivity registered(String account) throws Exception {
        LotteryMyBetActivity page = myBets(account);
        // The nickname is built from the account's digits after the seventh: "13923000002" gives
        // "P0002". Each test account therefore gets a different nickname.
        nickname(page, "P" + account.substring(7));
        return page;
    }

    /** The history list that a button of the page opens, with its first page loaded. */
    static LotteryMyHistoryActivity history(LotteryMyBetActivity page, int button) throws Exception {
        // The history screen is chosen by the button: the single, multi and mycoor buttons lead to
        // bets, chases and co-buys.
        page.findViewById(button).performClick();
        LotteryMyHistoryActivity history = (LotteryMyHistoryActivity) Phone.open(Phone.awaitIntent());
        ListView list = history.findViewById(R.id.detail_list);
        // Waits for an adapter with at least one row, so the first page of records has arrived.
        Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return history;
    }

    /**
     * Indexes the loaded lists by historyType in the order all, single, multi, co-buy, my co-buy,
     * so type 2 gives multiRecords, as the buy-again test reads. A list the screen has not loaded
     * is returned as whatever that field holds, and a type above 4 throws.
     */
    static LotteryMyHisList records(LotteryMyHistoryActivity history) {
        return new LotteryMyHisList[] {history.allRecords, history.singleRecords, history.multiRecords,
                history.coorRecords, history.myCoorRecords}[history.historyType];
    }

    /** Taps the history row of the record that matches and opens the detail screen it asks for. */
    private static LotteryHisContentActivity open(LotteryMyHistoryActivity history, java.util.function.Predicate<LotteryMyHis> which)
            throws Exception {
        LotteryMyHisList records = records(history);
        // Row i is tapped for record i, which relies on the list's rows following the order of
        // details, with no header row in front.
        for (int i = 0; i < records.details.size(); i++) {
            if (which.test(records.details.get(i))) {
                ((ListView) history.findViewById(R.id.detail_list)).performItemClick(null, i, i);
                return (LotteryHisContentActivity) Phone.open(Phone.awaitIntent());
            }
        }
        // When no record matches, the test fails here instead of tapping a wrong row.
        throw new AssertionError("no such record");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Expected toast and dialog texts come from the app's resources, so a change in wording does
     * not break the tests.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void myLotteryPageShowsProfileSetsNicknameAndOpensNotices() throws Exception {
        // A fresh account shows 1,000.00 and no nickname. Only the set-nickname button is shown,
        // and the history buttons stay hidden until a nickname exists.
        LotteryMyBetActivity page = myBets("13923000001");
        assertEquals("13923000001", text(page, R.id.lottery_account));
        assertEquals("1,000.00", text(page, R.id.lottery_balance));
        assertEquals("Not set", text(page, R.id.lottery_nick_name));
        assertEquals("110101199001011234", text(page, R.id.lottery_user_no));
        assertTrue(shown(page, R.id.lottery_setnick_btn));
        assertFalse(shown(page, R.id.lottery_history_single_btn));

        // Confirming with an empty field is refused with a toast. The dialog stays open, so the
        // test dismisses it before registering properly.
        page.findViewById(R.id.lottery_setnick_btn).performClick();
        page.nickDialog.findViewById(R.id.lottery_ok).performClick();
        assertEquals(string(R.string.lottery_not_set_nick), ShadowToast.getTextOfLatestToast());
        page.nickDialog.dismiss();

        nickname(page, "Punter23");
        assertFalse(shown(page, R.id.lottery_setnick_btn));
        // Once the nickname is set, the four history buttons appear in this order.
        assertTrue(Phone.screen(page).contains("My bets\nMy chases\nCo-buys I joined\nCo-buys I started"));

        page.findViewById(R.id.lottery_notice).performClick();
        assertEquals(LotteryNoticeActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
    }

    @Test
    public void historyByTypeLoadsPagesOfSix() throws Exception {
        LotteryMyBetActivity page = registered("13923000002");
        LotteryMyHistoryActivity history = history(page, R.id.lottery_history_single_btn);
        ListView list = history.findViewById(R.id.detail_list);
        assertEquals("My bets", ((TextView) history.findViewById(R.id.lottery_chk_btn)).getText().toString());
        assertEquals(7, list.getAdapter().getCount()); // six records and the "next 6" row
        assertEquals("Next 6 records", ((TextView) history.moreView.findViewById(R.id.progress_text)).getText().toString());
        Phone.waitFor(() -> Phone.screen(history).contains("Double Color Ball\nIssue"));

        // Row 6 is the "next 6" row. The account has eight bets, so the second page adds two: 6 +
        // 2 = 8 records. An adapter count of 8 also shows that no "next" row is left.
        list.performItemClick(null, 6, 6);
        Phone.waitFor(() -> history.singleRecords.details.size() == 8);
        assertEquals(8, list.getAdapter().getCount());

        history.findViewById(R.id.lottery_chk_btn).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser switches the same screen to chases. The button label and the rows
        // change, and chase rows show no "Issue" line.
        chooser.getListView().performItemClick(null, 1, 1);
        Phone.waitFor(() -> list.getAdapter().getCount() == 2 && Phone.screen(history).contains("Chasing"));
        assertEquals("My chases", ((TextView) history.findViewById(R.id.lottery_chk_btn)).getText().toString());
        assertFalse(Phone.screen(history).contains("Issue"));
    }

    @Test
    public void winningBetShowsNumbersResultAndPrizes() throws Exception {
        LotteryMyBetActivity page = registered("13923000003");
        LotteryMyHistoryActivity history = history(page, R.id.lottery_history_single_btn);
        // Picks the bet whose winMoney is "3000.00". The detail shows it as 3000.0, so the screen
        // formats the amount as a number, not the raw string.
        LotteryHisContentActivity detail = open(history, his -> "3000.00".equals(his.winMoney));
        Phone.waitFor(() -> shown(detail, R.id.lottery_wininfo_btn));
        String screen = Phone.screen(detail);
        assertTrue(screen, screen.contains("Lottery\nDouble Color Ball\n"));
        assertTrue(screen, screen.contains("Status\nWon\n"));
        assertTrue(screen, screen.contains("Winnings (yuan)\n3000.0\n"));
        assertTrue(screen, screen.contains("Multiple\n1\nx\n"));
        // The detail shows the first entry of lstCode, taken before the first '|', with ';' turned
        // into '|'. The '|' is escaped because split takes a regular expression.
        assertTrue(screen, screen.contains("\n" + detail.myHis.lstCode.split("\\|")[0].replace(';', '|') + "\n"));

        // The prize button lists each level as name, number of winning bets and amount. Here one
        // third prize at 3,000 and no first prize.
        detail.findViewById(R.id.lottery_wininfo_btn).performClick();
        String prizes = Phone.screen(detail);
        assertTrue(prizes, prizes.contains("Third prize\n1\n3,000\n"));
        assertTrue(prizes, prizes.contains("First prize\n0\n5,000,000\n"));
    }

    @Test
    public void coBuyDetailShowsSharesAndCancelRefundsTheBuyers() throws Exception {
        LotteryMyBetActivity page = registered("13923000004");
        LotteryMyHistoryActivity history = history(page, R.id.lottery_history_mycoor_btn);
        // orderType "2" marks a co-buy among the records this account started.
        LotteryHisContentActivity detail = open(history, his -> "2".equals(his.orderType));
        Phone.waitFor(() -> shown(detail, R.id.lottery_cancel_btn));
        String screen = Phone.screen(detail);
        assertTrue(screen, screen.contains("Paid for my shares (yuan)\n10.00\nShares bought\n10\nshares\n"));
        // Subscribed 20.0% matches the share panel below: (100 total shares − 80 left) / 100 =
        // 20%.
        assertTrue(screen, screen.contains("Co-buy title\nWeekend ssq syndicate\nSubscribed (%)\n20.0\n"));

        detail.findViewById(R.id.lottery_stockinfo_btn).performClick();
        String shares = Phone.screen(detail);
        assertTrue(shares, shares.contains("Scheme amount (yuan)\n100.00\nPrice per share (yuan)\n1.00\nTotal shares\n100\nShares left\n80\n"));
        // A guarantee of 5 of the 100 shares is shown as 5.0%.
        assertTrue(shares, shares.contains("Guaranteed by starter\n5shares(5.0%)"));
        // The share dialog is dismissed first, so that the latest dialog is the cancel
        // confirmation.
        detail.dialog.dismiss();

        detail.findViewById(R.id.lottery_cancel_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Phone.screen(detail).contains(string(R.string.lottery_cancel_alert)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> !shown(detail, R.id.lottery_cancel_btn));
        assertEquals("Cancelled", text(detail, R.id.lottery_status));
        // Balances here are in hundredths of a yuan: 100000 is the 1,000.00 a fresh account shows,
        // and 1000 is the 10.00 paid for this buyer's shares, now refunded.
        assertEquals(100000 + 1000, Accounts.open("13923000004").balance);
        // The logged-in session's balance string is updated to the same raw value as well.
        Phone.waitFor(() -> "101000".equals(com.gardatec.android.util.AppSession.getInstance().getLogin().balance));

        // the list marks the row cancelled when the detail closes with RESULT_OK
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric does not pass a finished activity's result back by itself, so the test hands
        // RESULT_OK to the history screen, which then marks the row.
        shadowOf(history).receiveResult(new Intent(history, LotteryHisContentActivity.class), Activity.RESULT_OK, null);
        Phone.waitFor(() -> Phone.screen(history).contains("Cancelled"));
    }

    @Test
    public void chaseDetailListsItsIssuesPageByPage() throws Exception {
        LotteryMyBetActivity page = registered("13923000005");
        LotteryMyHistoryActivity history = history(page, R.id.lottery_history_multi_btn);
        LotteryHisContentActivity detail = open(history, his -> "ssq".equals(his.type));
        // trackList being set shows that the chase's issue data has arrived.
        Phone.waitFor(() -> detail.trackList != null);
        assertEquals("3/10", text(detail, R.id.lottery_zhuihao_per));
        assertEquals("20.00", text(detail, R.id.lottery_buy_fee));
        // A chase that is still running has no winning numbers to show, so that block stays
        // hidden.
        assertFalse(shown(detail, R.id.lottery_win_no_layout));

        detail.findViewById(R.id.lottery_zhuihao_btn).performClick();
        LotteryZhuihaoListActivity chase = (LotteryZhuihaoListActivity) Phone.open(Phone.awaitIntent());
        ListView list = chase.findViewById(R.id.detail_list);
        // Seven rows are six issues plus the "next" row. After the second page there are ten
        // issues and ten rows, so the "next" row is gone.
        assertEquals(7, list.getAdapter().getCount());
        list.performItemClick(null, 6, 6);
        Phone.waitFor(() -> chase.zhuihaoList.details.size() == 10);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Awaiting draw", chase.zhuihaoList.details.get(9).cn_status);
        Phone.waitFor(() -> Phone.screen(chase).contains(chase.zhuihaoList.details.get(0).issue));

        // Tapping one issue opens a detail for that single issue. The MY_HIS extra carries a
        // record with orderType "1", the chase's betorderId and the tapped issue.
        list.performItemClick(null, 9, 9);
        Intent issue = Phone.awaitIntent();
        LotteryMyHis his = (LotteryMyHis) issue.getSerializableExtra("MY_HIS");
        assertEquals("1", his.orderType);
        assertEquals(detail.myHis.betorderId, his.betorderId);
        assertEquals(chase.zhuihaoList.details.get(9).issue, his.issue);
    }

    @Test
    public void buyAgainOrdersTheNumbersAndPaysInThePayCenter() throws Exception {
        LotteryMyBetActivity page = registered("13923000006");
        LotteryMyHistoryActivity history = history(page, R.id.lottery_history_multi_btn);
        LotteryHisContentActivity detail = open(history, his -> "ssq".equals(his.type));
        Phone.waitFor(() -> detail.trackList != null);
        detail.findViewById(R.id.lottery_buy_btn).performClick();
        LotteryBuyAnotherActivity again = (LotteryBuyAnotherActivity) Phone.open(Phone.awaitIntent());
        // The buy-again screen starts from the chase's game at 1 time.
        assertEquals("Double Color Ball", text(again, R.id.lottery_widget_type));
        assertEquals("1", ((EditText) again.findViewById(R.id.lottery_beitou_text)).getText().toString());

        // the checks come first: more than 30 issues, more than 50 times, an empty count
        ((EditText) again.findViewById(R.id.lottery_zhuihao_text)).setText("31");
        again.findViewById(R.id.lottery_widget_ok).performClick();
        assertEquals(string(R.string.lottery_zhuihao_alert), ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.lottery_zhuihao_text)).setText("");
        again.findViewById(R.id.lottery_widget_ok).performClick();
        assertEquals(string(R.string.lottery_zhuihao_min_alert), ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.lottery_beitou_text)).setText("51");
        again.findViewById(R.id.lottery_widget_ok).performClick();
        assertEquals(string(R.string.lottery_beitou_alert), ShadowToast.getTextOfLatestToast());

        ((EditText) again.findViewById(R.id.lottery_beitou_text)).setText("3");
        ((EditText) again.findViewById(R.id.lottery_zhuihao_text)).setText("2");
        // The fee updates as the fields change: 3 times × 2 issues × 2.00 for the numbers gives
        // 12, the 12.00 then charged at the pay center.
        assertEquals("12", text(again, R.id.lottery_buy_fee));
        again.findViewById(R.id.lottery_widget_ok).performClick();
        Intent next = Phone.awaitIntent();
        assertEquals(PayCenterActivity.class.getName(), next.getComponent().getClassName());
        PayCenterActivity pay = (PayCenterActivity) Phone.open(next);
        assertTrue(Phone.screen(pay), Phone.screen(pay).contains("12.00"));
        ((EditText) pay.findViewById(R.id.paycenter_pass)).setText(Orders.PAY_PASSWORD);
        pay.findViewById(R.id.pancenter_commit).performClick();
        Activity success = Phone.open(Phone.awaitIntent());
        assertTrue(Phone.screen(success).contains("Payment successful"));
        // 12.00 in hundredths is 1200, taken from the starting 100000.
        assertEquals(100000 - 1200, Accounts.open("13923000006").balance);

        // the paid chase is listed first among the chases, at 3 times the numbers
        LotteryMyHistoryActivity chases = (LotteryMyHistoryActivity) Phone.open(new Intent(page, LotteryMyHistoryActivity.class).putExtra("TYPE", 2));
        // This account's chases now number three, and the newly paid one comes first.
        Phone.waitFor(() -> chases.multiRecords != null && chases.multiRecords.details.size() == 3);
        LotteryMyHis bought = chases.multiRecords.details.get(0);
        assertEquals("12.00", bought.fee);
        assertEquals("Chasing", bought.cn_status);
    }
}
