/*
 * Tests the utility-bill flow, from the product list to a product's form, the fee query, payment
 * in the pay center and the account history. billScreen opens a product, query types an account
 * and asks for its fee, and order queries and then confirms to get the pay-center intent. Server
 * state in Accounts and Orders lasts for the whole test. That is why a paid bill is no longer due
 * on the next query, and why earlier orders show up in the history.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.standin.Accounts;
import com.gardatec.standin.Orders;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Utility bills: the bill products, a bill's fee and payment, the account history. */
@RunWith(RobolectricTestRunner.class)
public class LifePayTest {

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Logs in, opens the "Utility bills" tile's list, then the product at the given row. */
    private static LifePayActivity billScreen(String uin, int product) throws Exception {
        Activity list = Phone.open(Phone.login(uin), "LifePayListActivity");
        ListView view = list.findViewById(R.id.baselist_list_view);
        // The four products come from the server, so the list is read only after they arrive.
        Phone.waitFor(() -> view.getAdapter().getCount() == 4);
        assertTrue(Phone.screen(list).contains("Utility bills\nWater\nElectricity\nGas\nHeating\n"));
        RechargeTest.click(view, product);
        LifePayActivity bill = (LifePayActivity) Phone.open(Phone.awaitIntent());
        // The company field is filled once the product's defaults have loaded.
        Phone.waitFor(() -> ((TextView) bill.findViewById(R.id.company)).length() > 0);
        return bill;
    }

    /** Types the account number, presses "Query fee"; true when the order view shows. */
    private static boolean query(LifePayActivity bill, String account) {
        // Resetting the toasts keeps a message from an earlier query from being read as this
        // one's.
        ShadowToast.reset();
        bill.accountEdit.setText(account);
        bill.findViewById(R.id.next).performClick();
        Phone.settle();
        // The order view is visible only when a bill is due.
        return bill.findViewById(R.id.life_order).getVisibility() == View.VISIBLE;
    }

    private static void back(Activity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Picks an item of a drop-down (area, company) as a tap on it would. */
    private static void choose(View dropDown, int item) {
        // An ACTION_UP at 0,0 acts as a tap and opens the alert listing the choices.
        dropDown.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Phone.alert().getListView()).performItemClick(item);
        Phone.settle();
    }

    /** Queries the fee and confirms: the pay center is asked to open with the order. */
    private static Intent order(LifePayActivity bill, String account) {
        assertTrue(query(bill, account));
        bill.findViewById(R.id.qqpro_confirm_pay_btn).performClick();
        return Phone.awaitIntent();
    }

    @Test
    public void billIsQueriedThenPaidInPayCenter() throws Exception {
        LifePayActivity bill = billScreen("13920000001", 2);
        assertTrue(Phone.screen(bill).startsWith("Gas\nBeijing\nBeijing Gas Group\n"));
        Intent toPay = order(bill, "12345678");
        // The bill line includes the current month as yyyy-MM, so the expected text is built from
        // today's date.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertTrue(Phone.screen(bill).contains("Area: \nBeijing\nCompany: \nBeijing Gas Group\nAccount: \n12345678\n"
                + "Bill: \nGas bill, Beijing Gas Group, " + month + "\nTo pay: \n150.82\n yuan\nConfirm payment\n"));

        PayCenterActivity pay = (PayCenterActivity) Phone.open(toPay);
        assertTrue(Phone.screen(pay).contains("Gas bill, Beijing Gas Group, account 12345678\n"));
        ((EditText) pay.findViewById(R.id.paycenter_pass)).setText(Orders.PAY_PASSWORD);
        pay.findViewById(R.id.pancenter_commit).performClick();
        assertTrue(Phone.screen(Phone.open(Phone.awaitIntent())).contains("Payment successful"));
        // 150.82 yuan is 15082 fen taken from the balance.
        assertEquals(Accounts.OPENING_BALANCE - 15082, Accounts.open("13920000001").balance);

        // the paid bill is settled: back to the form, the same account has nothing due
        back(bill);
        // The query now returns false because the bill was paid.
        assertFalse(query(bill, "12345678"));
        assertEquals("No bill is due for this account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyOffersTheAccountsOfTheCompany() throws Exception {
        LifePayActivity bill = billScreen("13920000002", 0);
        // The orders are confirmed but not paid; the history lists the newest first, so "20000002"
        // is at position 0.
        order(bill, "20000001");
        back(bill);
        order(bill, "20000002");
        back(bill);
        bill.findViewById(R.id.query_btn).performClick();
        AlertDialog history = Phone.alert();
        assertEquals(2, history.getListView().getCount());
        assertEquals("20000002", history.getListView().getItemAtPosition(0));
        shadowOf(history.getListView()).performItemClick(1);
        // Choosing history row 1 fills in the older account.
        assertEquals("20000001", bill.accountEdit.getText().toString());

        // another company of the area: the account is cleared, no history
        choose(bill.findViewById(R.id.company), 1);
        assertEquals("", bill.accountEdit.getText().toString());
        bill.findViewById(R.id.query_btn).performClick();
        assertEquals("No payment history for this company", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountIsCheckedAndAreaBringsItsCompanies() throws Exception {
        LifePayActivity bill = billScreen("13920000003", 1);
        assertFalse(query(bill, ""));
        assertEquals("Please enter the account number", ShadowToast.getTextOfLatestToast());
        // "1234" has four digits, outside the 8 to 12 allowed, and is refused with an alert
        // instead of a toast.
        assertFalse(query(bill, "1234"));
        assertTrue(Phone.screen(bill).contains("The account number has 8 to 12 digits; you find it on your bill."));
        Phone.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Area row 1 is Shanghai, which brings in its own companies and resets the form's header.
        choose(bill.findViewById(R.id.area), 1);
        assertTrue(Phone.screen(bill).startsWith("Electricity\nShanghai\nState Grid Shanghai\n"));
        assertTrue(query(bill, "30000001"));
    }
}
