/*
 * Exercises the messenger services list and the coin and points shop, from login through the pay
 * center to the success page. The tests read rendered text, toasts, dialogs and the balance in
 * Accounts. Logins here use messenger numbers so the order screens prefill the account; a
 * phone-number login is used only where an empty account field is wanted. The helpers chain
 * services, choose, buyVip and pay, and each one waits for the next activity through
 * Phone.awaitIntent. The prices asserted work out to 10.00 yuan for a month of VIP, one yuan a
 * coin and ten points a coin.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.standin.Accounts;
import com.gardatec.standin.Orders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Messenger services (list with icons, order, pay) and coins or points with the VIP discount. */
@RunWith(RobolectricTestRunner.class)
public class QQServiceTest {

    /**
     * A fresh server for each test, so each account starts at the opening balance.
     */
    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /**
     * Logs in with a messenger number (not a phone number, so the screens prefill it): the sign-in
     * SDK stand-in asks for its verify code, the last four digits. Returns the main screen.
     */
    private static Activity login(String uin) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // typing.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Phone.type(login, R.id.login_account_edit, uin);
        Phone.type(login, R.id.login_password_edit, "secret123");
        login.findViewById(R.id.login_btn).performClick();
        // Login continues only once the verify-code page is visible; typing any sooner would find
        // no field to fill.
        Phone.waitFor(() -> PayCenterTest.shown(login, R.id.login_scrollview_verifycode_page));
        // For 1391900001 the code is 0001.
        Phone.type(login, R.id.login_verify_edit, uin.substring(uin.length() - 4));
        login.findViewById(R.id.login_verify_ok_btn).performClick();
        // The login screen's next intent is the main screen.
        return Phone.open(Phone.awaitIntent());
    }

    /** The services tile's list, once loaded. */
    private static BuyQQServiceActivity services(Activity main) throws Exception {
        BuyQQServiceActivity list = (BuyQQServiceActivity) Phone.tile(main, "Messenger services");
        // adapter stays null until the service list arrives.
        Phone.waitFor(() -> list.adapter != null);
        return list;
    }

    /** Taps a row of the list and returns the order screen it opens. */
    private static QQproBuyActivity choose(BuyQQServiceActivity list, int row) throws Exception {
        ListView view = list.findViewById(R.id.baselist_list_view);
        // getView with a null convertView builds a fresh row, and both the position and the id are
        // passed as row.
        view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
        return (QQproBuyActivity) Phone.open(Phone.awaitIntent());
    }

    /** Pays the order in the pay center from the balance and opens the page that follows. */
    private static Activity pay(PayCenterActivity pay) throws Exception {
        // Commits with the fixed pay password and returns whatever page the pay center opens next.
        Phone.type(pay, R.id.paycenter_pass, Orders.PAY_PASSWORD);
        pay.findViewById(R.id.pancenter_commit).performClick();
        return Phone.open(Phone.awaitIntent());
    }

    /** Orders the list's first service (Messenger VIP) for the prefilled account and pays it. */
    private static Activity buyVip(Activity main, String months) throws Exception {
        QQproBuyActivity buy = choose(services(main), 0);
        // Replaces the default month count before ordering.
        buy.monthInput.setText(months);
        buy.findViewById(R.id.next).performClick();
        // The confirm-and-pay button sits in the order summary panel, so the test waits until that
        // panel shows.
        Phone.waitFor(() -> PayCenterTest.shown(buy, R.id.qqpro_order));
        buy.findViewById(R.id.qqpro_confirm_pay_btn).performClick();
        return pay((PayCenterActivity) Phone.open(Phone.awaitIntent()));
    }

    @Test
    public void serviceFromTheListWithIconsIsOrderedAndPaid() throws Exception {
        Activity main = login("1391900001");
        BuyQQServiceActivity list = services(main);
        ListView view = list.findViewById(R.id.baselist_list_view);
        StringBuilder names = new StringBuilder();
        // One icon view per row, kept so they can be checked after the fetches end.
        ImageView[] icons = new ImageView[view.getAdapter().getCount()];
        for (int i = 0; i < icons.length; i++) {
            View row = view.getAdapter().getView(i, null, view);
            names.append(((TextView) row.findViewById(R.id.list_text)).getText()).append('|');
            icons[i] = row.findViewById(R.id.list_icon);
        }
        assertEquals("Messenger VIP|Super messenger|Music pack|Photo album space|", names.toString());
        // the first two icons are the app's own; the others are fetched and replace the default one
        Phone.waitFor(() -> BuyQQServiceActivity.logoCache.isEmpty());
        // Comparing constant states tells whether the drawable is still the default resource.
        assertNotEquals(icons[2].getDrawable().getConstantState(), list.getDrawable(R.drawable.icon_qqservice_default).getConstantState());
        assertNotEquals(icons[3].getDrawable().getConstantState(), list.getDrawable(R.drawable.icon_qqservice_default).getConstantState());

        QQproBuyActivity buy = choose(list, 0);
        // The account is prefilled from the login, and the months default to 2.
        assertTrue(Phone.screen(buy), Phone.screen(buy).startsWith("Messenger VIP\n1391900001\n2\n"));
        buy.findViewById(R.id.next).performClick();
        Phone.waitFor(() -> PayCenterTest.shown(buy, R.id.qqpro_order));
        // 2 months at 10.00 yuan is 20.00.
        assertTrue(Phone.screen(buy), Phone.screen(buy).contains("Messenger VIP\nMessenger VIP\n1391900001\n2\n20.00\n"));
        buy.findViewById(R.id.qqpro_confirm_pay_btn).performClick();
        PayCenterActivity pay = (PayCenterActivity) Phone.open(Phone.awaitIntent());
        assertTrue(Phone.screen(pay), Phone.screen(pay).contains("Messenger VIP, 2 months for 1391900001\nGardatec Pay Store\n20.00\n"));
        Activity success = pay(pay);
        assertTrue(success instanceof PaySuccessActivity);
        assertTrue(Phone.screen(success).contains("Payment successful"));
        // 20.00 yuan is the 2000 fen taken from the balance.
        assertEquals(Accounts.OPENING_BALANCE - 2000, Accounts.open("1391900001").balance);
    }

    @Test
    public void vipBuysCoinsAtTheDiscountUntilItIsUsedUp() throws Exception {
        Activity main = login("1391900002");
        // One month of VIP costs 1000 fen and makes the account a member for the coin shop.
        buyVip(main, "1");
        BuyQbQdActivity coins = (BuyQbQdActivity) Phone.tile(main, "Buy coins");
        // The screen's text depends on queryResult, the discount query.
        Phone.waitFor(() -> coins.queryResult != null);
        assertTrue(Phone.screen(coins), Phone.screen(coins).startsWith("1391900002\nCoins\n10\nAs a VIP member you pay 90% of the price.\nDiscount details\n"));
        // what is left of the month's discount, in coins and, ten a coin, in points
        coins.tip2Text.performClick();
        // The month's discount cap is 50 coins.
        assertEquals("VIP level: 1\n\nYou pay 90% of the price, up to 50 coins\nUsed: 0 coins, left: 50 coins", PayCenterTest.dialogText());
        // Index 1 switches to points, where the same cap reads 500 points at ten per coin. Index 0
        // is restored afterwards so the order below is in coins.
        coins.rechargeTypeLable.setSelectedIndex(1);
        coins.tip2Text.performClick();
        assertTrue(PayCenterTest.dialogText().endsWith("up to 500 points\nUsed: 0 points, left: 500 points"));
        coins.rechargeTypeLable.setSelectedIndex(0);

        // 50 coins at the discount, 10 at the full price
        coins.countInput.setText("60");
        coins.nextButton.performClick();
        Phone.waitFor(() -> PayCenterTest.shown(coins, R.id.buyqbqd_gotopay_lenear_layout));
        // Worked: 50 coins at 90% is 45.00, plus 10 coins at 1.00 is 10.00, giving 55.00.
        assertTrue(Phone.screen(coins), Phone.screen(coins).startsWith("1391900002\nCoins\n60 units\nAmount to pay (member discount)\n55.00\n"));
        coins.confirmPayButton.performClick();
        PayCenterActivity pay = (PayCenterActivity) Phone.open(Phone.awaitIntent());
        assertTrue(Phone.screen(pay), Phone.screen(pay).contains("60 coins for 1391900002\nGardatec Pay Store\n55.00\n"));
        assertTrue(Phone.screen(pay(pay)).contains("Payment successful"));
        // The balance is down by the VIP month (1000 fen) and the coins (5500 fen).
        assertEquals(Accounts.OPENING_BALANCE - 1000 - 5500, Accounts.open("1391900002").balance);

        // A new screen repeats the discount query, which now sees all 50 discounted coins used.
        BuyQbQdActivity again = (BuyQbQdActivity) Phone.tile(main, "Buy coins");
        Phone.waitFor(() -> again.queryResult != null);
        assertTrue(Phone.screen(again).contains("Your VIP discount (90% of the price) is used up this month."));
    }

    @Test
    public void emptyOrWrongFieldsShowTheCodesMessages() throws Exception {
        // a phone-number login prefills no messenger account and asks no discount
        Activity main = Phone.login("13919000003");
        BuyQbQdActivity coins = (BuyQbQdActivity) Phone.tile(main, "Buy coins");
        // Empty because this login carries no messenger account.
        assertEquals("", coins.qqNumInput.getText().toString());
        // Each row holds the account, the count, the type index (0 for coins, 1 for points) and
        // the expected toast. 2410 points mirrors 241 coins at ten points a coin.
        String[][] cases = {
            {"", "10", "0", coins.getString(R.string.alert_wrong_qq)},
            {"10086001", "", "0", coins.getString(R.string.alert_qbqd_num)},
            {"10086001", "241", "0", coins.getString(R.string.alert_qbqd_qbnumlimit)},
            {"10086001", "15", "1", coins.getString(R.string.alert_qbqd_qdnum10)},
            {"10086001", "2410", "1", coins.getString(R.string.alert_qbqd_qdnumlimit)},
        };
        for (String[] c : cases) {
            // All three fields are set every round, so each case sees only its own values.
            coins.qqNumInput.setText(c[0]);
            coins.countInput.setText(c[1]);
            coins.rechargeTypeLable.setSelectedIndex(Integer.parseInt(c[2]));
            coins.nextButton.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the rounds reached the payment panel.
        assertFalse(PayCenterTest.shown(coins, R.id.buyqbqd_gotopay_lenear_layout));

        // Row 1 is Super messenger.
        QQproBuyActivity buy = choose(services(main), 1);
        // Each row holds the account, the months and the expected toast. 99999999999 is beyond the
        // int range, yet the expected message is the same wrong-month one as for 25.
        String[][] orders = {
            {"", "2", buy.getString(R.string.alert_wrong_qq)},
            {"10086001", "", buy.getString(R.string.qqprobuy_alert_nomonth)},
            {"10086001", "25", buy.getString(R.string.qqprobuy_alert_wrongmonth)},
            {"10086001", "99999999999", buy.getString(R.string.qqprobuy_alert_wrongmonth)},
        };
        for (String[] c : orders) {
            buy.qqNumInput.setText(c[0]);
            buy.monthInput.setText(c[1]);
            buy.findViewById(R.id.next).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        Phone.waitFor(() -> true);
        // The order summary never appeared for any of the invalid inputs.
        assertFalse(PayCenterTest.shown(buy, R.id.qqpro_order));
    }
}
