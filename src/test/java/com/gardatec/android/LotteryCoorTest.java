/*
 * Tests lottery co-buys, reaching them the same way as the betting tests. list opens the co-buy
 * list through LotteryBetTest.bet and waits until a page has loaded, filter sets the search dialog
 * opened from the menu, and open finds a co-buy by its starter's nickname and opens its buy
 * screen. Buying shares and starting a co-buy both pass through the nickname dialog and profile
 * confirmation. pay then carries the order through the pay center and returns the success screen's
 * text. Assertions use rendered text, package-visible fields of the activities and account
 * balances in fen.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.android.models.LotteryCoor;
import com.gardatec.android.view.LotteryInputLable;
import com.gardatec.standin.Accounts;
import com.gardatec.standin.Orders;

import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lottery co-buy: the co-buy list (filter, sort, pages), buying shares, starting a co-buy from a bet. */
@RunWith(RobolectricTestRunner.class)
public class LotteryCoorTest {

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** The co-buy list of a game with its first page loaded. */
    private static LotteryBuyCoorListActivity list(String account, String game) throws Exception {
        // The hall's lottery_coor button starts the co-buy list, returned already cast to its
        // class.
        LotteryBuyCoorListActivity list = LotteryBetTest.bet(account, game, R.id.lottery_coor);
        loaded(list);
        return list;
    }

    private static void loaded(LotteryBuyCoorListActivity list) {
        // A page counts as loaded when the list data and its details exist and the progress bar is
        // GONE. Every filter, sort and refresh calls this before details are read.
        Phone.waitFor(() -> list.coorsList != null && list.coorsList.details != null && list.progressBar.getVisibility() == View.GONE);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Picks an option of a drop-down label through its dialog. */
    private static void choose(Activity screen, int id, int option) {
        // A drop-down label opens its dialog on ACTION_UP. The option is the list position
        // clicked, counted from 0.
        screen.findViewById(id).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view)).performItemClick(null, option, option);
    }

    /** Opens the filter from the menu, sets it, and searches. */
    private static void filter(LotteryBuyCoorListActivity list, int id, int option, String starter) {
        shadowOf(list).clickMenuItem(R.id.search_menu_search);
        // An id of 0 skips the drop-down so only the starter is set. An empty starter leaves the
        // search to the drop-down alone.
        if (id != 0) {
            choose(list, id, option);
        }
        Phone.type(list, R.id.lottery_buy_coor_select_faqiren, starter);
        list.findViewById(R.id.lottery_ok_btn).performClick();
        loaded(list);
    }

    /** Opens the buy screen of the listed co-buy that a nickname started. */
    private static LotteryBuyCoorActivity open(LotteryBuyCoorListActivity list, String starter) throws Exception {
        // Filters by starter first, so the match is on the loaded page.
        filter(list, 0, 0, starter);
        for (int i = 0; i < list.coorsList.details.size(); i++) {
            if (starter.equals(((LotteryCoor) list.coorsList.details.get(i)).getNickName())) {
                // The row clicked has the same index as the details entry, which holds while the
                // "next" row comes after the co-buys.
                list.listView.performItemClick(null, i, i);
                LotteryBuyCoorActivity buy = (LotteryBuyCoorActivity) Phone.open(Phone.awaitIntent());
                // A non-empty commission field shows the buy screen has filled in the co-buy's
                // details.
                Phone.waitFor(() -> text(buy.getWindow().getDecorView(), R.id.lottery_buy_coor_ticheng).length() > 0);
                return buy;
            }
        }
        // No co-buy by that starter fails the test.
        throw new AssertionError("no co-buy of " + starter);
    }

    /** A new lottery user chooses a nickname in the dialog and goes on from the profile shown. */
    private static void nickname(Activity screen, Supplier<Dialog> dialog, String nick) {
        // The dialog is read through a Supplier on every poll. The field is set only after the buy
        // click, so a value captured earlier would stay null.
        Phone.waitFor(() -> dialog.get() != null && dialog.get().isShowing());
        ((EditText) dialog.get().findViewById(R.id.lottery_user_nick)).setText(nick);
        dialog.get().findViewById(R.id.lottery_ok).performClick();
        View confirm = screen.findViewById(R.id.lottery_confirm_layout);
        Phone.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        // The confirmation shows the lottery profile before it is accepted.
        assertTrue(Phone.screen(screen).contains("Your lottery profile\nZhangSan\n13800138000\n"));
        screen.findViewById(R.id.lottery_confirm_btn).performClick();
    }

    /** Pays an order in the pay center that a screen has opened and returns what the success page shows. */
    private static String pay(String shows) throws Exception {
        Intent next = Phone.awaitIntent();
        assertEquals(PayCenterActivity.class.getName(), next.getComponent().getClassName());
        PayCenterActivity pay = (PayCenterActivity) Phone.open(next);
        // On failure the whole pay screen is given as the message.
        assertTrue(Phone.screen(pay), Phone.screen(pay).contains(shows));
        Phone.type(pay, R.id.paycenter_pass, Orders.PAY_PASSWORD);
        pay.findViewById(R.id.pancenter_commit).performClick();
        // The next intent is the success page, which is opened and returned as text.
        return Phone.screen(Phone.open(Phone.awaitIntent()));
    }

    @Test
    public void coBuyListPagesOnAndFilters() throws Exception {
        LotteryBuyCoorListActivity list = list("13922000001", "Double Color Ball");
        assertEquals("Double Color Ball co-buys", text(list.getWindow().getDecorView(), R.id.lottery_buy_coor_title));
        assertEquals(7, list.listView.getAdapter().getCount()); // six co-buys and the "next 6" row
        // the most sold first
        Phone.waitFor(() -> Phone.screen(list).contains("Shares left\nTigerKing\nSold\n95%\nGuaranteed\n30%\n"
                + "Scheme amount (yuan)\n800.00\nPrice per share (yuan)\n2.00\nShares left\n20\nRedPhoenix\nSold\n80%\n"));
        // getCount is the total over all pages and must exceed one page of 6. The "next 6" row at
        // position 6 loads the second page, so details grow to 12, or to the total if smaller.
        int total = list.coorsList.getCount();
        assertTrue(total > 6);
        list.listView.performItemClick(null, 6, 6);
        Phone.waitFor(() -> list.coorsList.details.size() == Math.min(total, 12));

        // Amount option 4 leaves a single co-buy.
        filter(list, R.id.lottery_buy_coor_select_jine, 4, "");
        assertEquals(1, list.coorsList.details.size());
        Phone.waitFor(() -> Phone.screen(list).contains(
                "OldWang\nSold\n5%\nGuaranteed\n5%\nScheme amount (yuan)\n1200.00\nPrice per share (yuan)\n1.00\nShares left\n1140\n"));

        // Option 0 drops the amount filter. "ol" matches nicknames with both "Ol" and "ol", so
        // case is ignored.
        filter(list, R.id.lottery_buy_coor_select_jine, 0, "ol");
        // Sorting by amount then puts 1200.00 before 80.00, largest first.
        list.findViewById(R.id.lottery_order_jine_btn).performClick();
        loaded(list);
        StringBuilder starters = new StringBuilder();
        for (Object coor : list.coorsList.details) {
            starters.append(((LotteryCoor) coor).getNickName()).append(' ').append(((LotteryCoor) coor).fee).append(", ");
        }
        assertEquals("OldWang 1200.00, GoldenDragon 80.00, ", starters.toString());
    }

    @Test
    public void sharesBoughtArePaidInThePayCenterAndLeaveFewerShares() throws Exception {
        LotteryBuyCoorListActivity list = list("13922000002", "Double Color Ball");
        LotteryBuyCoorActivity buy = open(list, "LuckyStar");
        String screen = Phone.screen(buy);
        assertTrue(screen, screen.contains("Shared luck, small stakes\n"));
        assertTrue(screen, screen.contains("Started by\nLuckyStar\nSold\n10%\nGuaranteed\n0%\nScheme amount (yuan)\n20.00\n"
                + "Price per share (yuan)\n1.00\nShares left\n18\nCommission\n0%\n"));
        // 3 shares at 1.00 each make 3.00, so 300 fen leave the balance.
        Phone.type(buy, R.id.lottery_fenshu, "3");
        assertEquals("3.00", buy.moneyText.getText().toString());
        buy.findViewById(R.id.lottery_buy).performClick();
        nickname(buy, () -> buy.nickDialog, "Coor22b");
        String done = pay("Co-buy \"Shared luck, small stakes\", 3 shares\nGardatec Pay Store\n3.00\n");
        assertTrue(done, done.contains("Payment successful"));
        assertEquals(100000 - 300, Accounts.open("13922000002").balance);

        // After a menu refresh the co-buy is reopened, and the shares left fall from 18 to 15.
        shadowOf(list).clickMenuItem(R.id.lottery_menu_refresh);
        loaded(list);
        LotteryBuyCoorActivity again = open(list, "LuckyStar");
        assertEquals("15", text(again.getWindow().getDecorView(), R.id.lottery_buy_coor_leave));
    }

    @Test
    public void coBuyStartedFromABetIsPaidAndListed() throws Exception {
        LotteryBetActivity bet = LotteryBetTest.bet("13922000003", "Double Color Ball", R.id.lottery_create_coor);
        // One random bet is 2 yuan; multiple 10 makes 20 yuan, shown as the co-buy total.
        bet.findViewById(R.id.random_button).performClick();
        bet.findViewById(R.id.add_to_bet_btn).performClick();
        ((CheckBox) bet.findViewById(R.id.lottery_read_agreement_check)).setChecked(true);
        Phone.type(bet, R.id.lottery_beitou_text, "10");
        bet.findViewById(R.id.lottery_coor_btn).performClick();
        nickname(bet, () -> bet.nickDialog, "Coor22c");
        LotteryCreateCoorActivity create = (LotteryCreateCoorActivity) Phone.open(Phone.awaitIntent());
        assertEquals("20", text(create.getWindow().getDecorView(), R.id.lottery_create_coor_total));
        // 10 shares of 20 yuan cost 2.0 each. With commission option 5 the hint asks for at least
        // 1 own share.
        Phone.type(create, R.id.lottery_total_stock, "10");
        choose(create, R.id.lottery_create_coor_ticheng, 5);
        Phone.type(create, R.id.lottery_create_coor_self, "1");
        Phone.type(create, R.id.lottery_create_coor_baodi, "2");
        Phone.type(create, R.id.lottery_stock_title, "Office pool");
        // 1 own share plus 2 guaranteed = 3 shares × 2.0 = 6.0 to pay, which is 600 fen off the
        // balance.
        assertEquals("2.0 6.0 At least 1", create.perView.getText() + " " + create.payView.getText() + " " + create.selfInput.getHint());
        create.findViewById(R.id.lottery_buy_btn).performClick();
        // Only the start of the order text is compared, since the issue number follows it.
        String done = pay("Co-buy \"Office pool\", Double Color Ball, issue ");
        assertTrue(done, done.contains("Payment successful"));
        assertEquals(100000 - 600, Accounts.open("13922000003").balance);

        // The list is opened directly with GAME_TYPE "ssq" instead of through the hall.
        LotteryBuyCoorListActivity list = (LotteryBuyCoorListActivity) Phone.open(
                new Intent(create, LotteryBuyCoorListActivity.class).putExtra("GAME_TYPE", "ssq"));
        loaded(list);
        filter(list, 0, 0, "Coor22c");
        // 1 of 10 shares sold shows as 10% and 2 guaranteed as 20%.
        Phone.waitFor(() -> Phone.screen(list).contains("Coor22c\nSold\n10%\nGuaranteed\n20%\nScheme amount (yuan)\n20.00\n"));
    }

    @Test
    public void sharesAndPlanRulesShowTheirMessages() throws Exception {
        LotteryBuyCoorActivity buy = open(list("13922000004", "Double Color Ball"), "LuckyStar");
        // 0 shares is below the minimum and 19 is one more than the 18 left. Each gives its own
        // toast.
        Phone.type(buy, R.id.lottery_fenshu, "0");
        buy.findViewById(R.id.lottery_buy).performClick();
        assertEquals(string(R.string.lottery_buy_coor_small_fenshu), ShadowToast.getTextOfLatestToast());
        Phone.type(buy, R.id.lottery_fenshu, "19");
        buy.findViewById(R.id.lottery_buy).performClick();
        assertEquals(string(R.string.lottery_buy_coor_big_fenshu), ShadowToast.getTextOfLatestToast());
        Phone.type(buy, R.id.lottery_fenshu, "1");
        buy.findViewById(R.id.lottery_buy).performClick();
        Phone.waitFor(() -> buy.nickDialog != null && buy.nickDialog.isShowing());
        ((EditText) buy.nickDialog.findViewById(R.id.lottery_user_nick)).setText("ab");
        // A two-letter nickname is refused with lottery_nickname_least.
        buy.nickDialog.findViewById(R.id.lottery_ok).performClick();
        assertEquals(string(R.string.lottery_nickname_least), ShadowToast.getTextOfLatestToast());

        // a 10 yuan bet split into shares
        LotteryCreateCoorActivity create = (LotteryCreateCoorActivity) Phone.open(new Intent(buy, LotteryCreateCoorActivity.class)
                .putExtra("type", "ssq").putExtra("betcode", "01,02,03,04,05,06;07|1|5").putExtra("money", 10));
        // Each row holds total shares, own shares, guarantee, title and the toast expected. All
        // four fields are retyped each time, so one rule fails per step. For 10 yuan, 3 shares do
        // not split evenly, and 2 own plus 9 guaranteed make 11, over 10.
        String[][] steps = {
            {"1", "1", "", "", "Split the co-buy into at least 2 shares."},
            {"20", "1", "", "", "With this commission you must buy at least 2 shares yourself."},
            {"3", "2", "", "", "The amount must split evenly into shares of at least 1 yuan."},
            {"10", "2", "", "", "Enter a title for the co-buy."},
            {"10", "2", "9", "Pool", "Your shares and the guarantee cannot be more than the total shares."},
        };
        // Commission option 10 stays set for every step. Under it, 1 own share out of 20 is too
        // few while 2 out of 10 pass.
        choose(create, R.id.lottery_create_coor_ticheng, 10);
        for (String[] step : steps) {
            Phone.type(create, R.id.lottery_total_stock, step[0]);
            Phone.type(create, R.id.lottery_create_coor_self, step[1]);
            Phone.type(create, R.id.lottery_create_coor_baodi, step[2]);
            Phone.type(create, R.id.lottery_stock_title, step[3]);
            create.findViewById(R.id.lottery_buy_btn).performClick();
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
    }
}
