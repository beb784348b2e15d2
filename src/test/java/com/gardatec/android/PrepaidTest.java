/*
 * Drives the prepaid card screens end to end under Robolectric. Each test logs in through the
 * Phone helper, opens a screen, types into its fields, presses buttons and reads back the rendered
 * text, toasts and the account balance kept by Accounts. The server is restarted before every
 * test, and each test uses its own account number, so no test depends on another's spending. The
 * helpers chain: rechargeScreen reaches the card form, and card fills it and presses Next through
 * press, which also waits for the answer. Balances are compared in fen, so 120.50 yuan is 12050.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.gardatec.android.view.TenpayInputLable;
import com.gardatec.standin.Accounts;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Prepaid cards: recharging the balance from a card, the card query, the sales outlets. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidTest {

    /**
     * Runs before each test so every test starts against a fresh Phone.server with opening
     * balances.
     */
    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Presses a button, waits for the answer, and returns the toast it showed (or null). */
    private static String press(Activity screen, int button) {
        // Clearing first means a press that shows no toast returns null rather than an earlier
        // toast.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        // Settling lets the request the click started answer before the toast is read;
        // RechargeTest.submit does not wait like this.
        Phone.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The recharge list's prepaid card row, from the main screen. */
    private static RechargePrepaidCardActivity rechargeScreen(String uin) throws Exception {
        Activity recharge = Phone.open(Phone.login(uin), "RechargeActivity");
        // Row 2 is the third method, Prepaid card, in the order methodListOpensEachWay checks.
        RechargeTest.click((ListView) recharge.findViewById(R.id.baselist_list_view), 2);
        return (RechargePrepaidCardActivity) Phone.open(Phone.awaitIntent());
    }

    /** Enters a card and presses Next. */
    private static String card(RechargePrepaidCardActivity screen, String number, String password) {
        // Both fields are replaced on each call, so card can be called again on the same screen,
        // as the error test does.
        Phone.type(screen, R.id.prepaidcard_no, number);
        Phone.type(screen, R.id.prepaidcard_psd, password);
        return press(screen, R.id.next);
    }

    @Test
    public void rechargeFromCardMovesAmountToBalance() throws Exception {
        RechargePrepaidCardActivity screen = rechargeScreen("13918000001");
        card(screen, "8800 1000 2000 3001", "135790");
        // The number typed with spaces is shown as typed, and this card holds 500.00 yuan.
        assertTrue(Phone.screen(screen).contains("8800 1000 2000 3001\nCard balance: \n500.00\n yuan\n"));

        Phone.type(screen, R.id.prepaidcard_amount, "120.50");
        press(screen, R.id.confirm_btn);
        // Worked: 500.00 - 120.50 leaves 379.50 on the card, and the account grows by 12050 fen.
        assertTrue(Phone.screen(screen).contains("120.50 yuan have been added to your balance. Card balance: 379.50 yuan."));
        assertEquals(Accounts.OPENING_BALANCE + 12050, Accounts.open("13918000001").balance);
    }

    @Test
    public void cardQueryResetsPasswordThenListsTransactions() throws Exception {
        PrepaidCardQueryActivity query = (PrepaidCardQueryActivity) Phone.tile(Phone.login("13918000002"), "Prepaid cards");
        Phone.type(query, R.id.prepaidcard_no, "8800100020003002");
        Phone.type(query, R.id.prepaidcard_psd, "246800");
        // The first press for this card brings up the reset panel instead of the transactions.
        press(query, R.id.next);
        // 66221162: the reset panel for this card
        assertEquals(View.VISIBLE, query.findViewById(R.id.prepaidcard_resetpsd).getVisibility());
        assertTrue(Phone.screen(query).contains("8800100020003002\n"));

        Phone.type(query, R.id.prepaidcard_resetpsd_psd, "864200");
        Phone.type(query, R.id.prepaidcard_resetpsd_repsd, "864201");
        // The mismatch is caught before anything is sent, and a toast is shown.
        assertEquals("The two passwords do not match.", press(query, R.id.next_btn));
        Phone.type(query, R.id.prepaidcard_resetpsd_repsd, "864200");
        press(query, R.id.next_btn);
        // the search runs again with the new password: newest first
        Phone.waitFor(() -> query.queryResult != null && query.queryResult.details != null);
        String list = Phone.screen(query);
        // Newest first, so the balances read backwards: the card is issued with 300.00, a 50.00
        // wallet recharge leaves 250.00, and a 20.00 one leaves 230.00. Timestamps are matched by
        // pattern only.
        assertTrue(list, list.matches("(?s).*Wallet recharge\n20.00 yuan\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\nBalance: 230.00 yuan\n"
                + "Wallet recharge\n50.00 yuan\n.*Balance: 250.00 yuan\nCard issued\n300.00 yuan\n.*Balance: 300.00 yuan\n.*"));

        // Row 1 is the second entry, the 50.00 recharge, whose detail shows the 250.00 left after
        // it.
        RechargeTest.click((ListView) query.findViewById(R.id.query_list), 1);
        String detail = Phone.screen(Phone.open(Phone.awaitIntent()));
        assertTrue(detail, detail.matches("(?s)Wallet recharge\nTime: \n\\d{4}-.*\nAmount: \n50.00\nCard balance: \n250.00\n.*"));
    }

    @Test
    public void outletsByProvinceAndCityPagedWithDetail() throws Exception {
        PrepaidCardAddrActivity addr = (PrepaidCardAddrActivity) Phone.tile(Phone.login("13918000003"), "Card outlets");
        TenpayInputLable province = addr.findViewById(R.id.prepaidcard_province);
        TenpayInputLable city = addr.findViewById(R.id.prepaidcard_city);
        // Provinces load asynchronously, and by then the city list holds the first province's
        // cities.
        Phone.waitFor(() -> province.getItems() != null);
        assertEquals("[Guangdong, Beijing, Shanghai]", Arrays.toString(province.getItems()));
        assertEquals("[Guangzhou, Shenzhen]", Arrays.toString(city.getItems()));
        // Index 1 picks Shenzhen.
        city.setSelectedIndex(1);
        press(addr, R.id.next);
        ListView list = addr.findViewById(R.id.query_list);
        assertEquals(6, list.getAdapter().getCount()); // 5 outlets and the "next 5" row
        // Clicking the paging row at index 5 fetches the next page. Shenzhen has two more outlets,
        // so the count becomes 5 + 2 = 7 and no paging row remains.
        RechargeTest.click(list, 5);
        Phone.waitFor(() -> list.getAdapter().getCount() == 7);
        assertTrue(Phone.screen(addr).contains("Shenzhen Futian service hall\nNo. 18 Futian Road, Shenzhen\n"));

        // Row 6 is the seventh outlet, the last one loaded.
        RechargeTest.click(list, 6);
        Activity detail = Phone.open(Phone.awaitIntent());
        assertEquals("Shenzhen Longhua service hall\nNo. 60 Longhua Road, Shenzhen\n0755-88001007\n", Phone.screen(detail));
        detail.findViewById(R.id.prepaid_tel_btn).performClick();
        Intent dial = Phone.awaitIntent();
        // The call button sends ACTION_DIAL with a tel: URI, which opens the dialer with the
        // number filled in.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-88001007", dial.getDataString());

        // back to the form: another province, a city with no more than one page
        addr.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Changing the province refills the city list, and its first city becomes the label's
        // text.
        province.setSelectedIndex(1);
        assertEquals("Beijing", city.getText().toString());
        press(addr, R.id.next);
        // Four rows with no paging row after them.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void wrongInputShowsTheCodesMessage() throws Exception {
        RechargePrepaidCardActivity screen = rechargeScreen("13918000004");
        // The checks run in order: empty number, then length, then password format. Each one stops
        // with a toast before any request is sent.
        assertEquals("Enter the card number", card(screen, "", "135790"));
        // 15 digits, one short of the minimum.
        assertEquals("The card number has 16 or more digits", card(screen, "880010002000300", "135790"));
        // A five-digit password is refused with the app's own string before the server is asked.
        assertEquals(screen.getString(R.string.alert_remitpsd_wrong), card(screen, "8800100020003003", "11223"));
        card(screen, "8800100020003003", "112234");
        // A well-formed but wrong password reaches the server, and its message appears in the info
        // panel rather than as a toast.
        assertTrue(Phone.screen(screen).contains("The card number or password is wrong."));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.prepaidcard_info).getVisibility());

        // With the right password the card holds 100.00 yuan, so 100.01 is one fen over.
        card(screen, "8800100020003003", "112233");
        Phone.type(screen, R.id.prepaidcard_amount, "100.01");
        assertEquals("The amount is more than the card balance", press(screen, R.id.confirm_btn));
        Phone.type(screen, R.id.prepaidcard_amount, "1.234");
        // Three decimals are refused even though 1.234 is under the card balance.
        assertEquals("Enter an amount in yuan with at most two decimals", press(screen, R.id.confirm_btn));
        // None of the refused inputs moved money.
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13918000004").balance);
    }
}
