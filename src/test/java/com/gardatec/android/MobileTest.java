/*
 * Exercises phone top-up end to end: the form on PhoneRechargeActivity, the order panel filled in
 * from the server, payment through PayCenterActivity and the success page, the number history and
 * the contact picker, and the paged order list with its detail page. The helpers reach the top-up
 * screen from the main screen's tile, submit a number and report whether the order panel appeared,
 * and press Back to return to the form. Every order placed this way is kept on the server and in
 * the number history, and later steps of the same test read them back. A ContentProvider declared
 * here answers the contact queries that follow the picker's result.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.standin.Accounts;
import com.gardatec.standin.Orders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mobile phone top-up: the order, paying it, the number history and contacts, the orders. */
@RunWith(RobolectricTestRunner.class)
public class MobileTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test starts from the server state Phone.server sets up.
        Phone.server();
    }

    /** Logs in and taps the main screen's "Phone top-up" tile. */
    private static PhoneRechargeActivity topUpScreen(String uin) throws Exception {
        // Phone.tile taps the named tile and returns the screen it opens; the cast fails if that
        // is not the top-up activity.
        return (PhoneRechargeActivity) Phone.tile(Phone.login(uin), "Phone top-up");
    }

    /** Types the number and presses Next; returns true when the order panel shows. */
    private static boolean order(PhoneRechargeActivity top, String number) {
        // Resetting toasts first means a toast read after a failed order belongs to this attempt.
        ShadowToast.reset();
        top.phoneNumEdit.setText(number);
        top.findViewById(R.id.next).performClick();
        // Lets the app's check and any server round trip finish before the panel's visibility is
        // read.
        Phone.settle();
        // The visible order panel is the only success signal; a failed check leaves it hidden and
        // shows a toast or an alert.
        return top.findViewById(R.id.phone_order).getVisibility() == View.VISIBLE;
    }

    /** Back from the order panel: the form again. */
    private static void back(PhoneRechargeActivity top) {
        // The key event goes straight to onKeyDown, which hides the order panel and shows the form
        // again.
        top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void topUpIsPaidInPayCenterAndEndsOnSuccessPage() throws Exception {
        PhoneRechargeActivity top = topUpScreen("13916000001");
        // The form opens already filled with a number and the default amount of 50.
        assertEquals("13800138000", top.phoneNumEdit.getText().toString());
        assertEquals("50¥", ((TextView) top.findViewById(R.id.amount)).getText().toString());
        assertTrue(order(top, "13912345678"));
        String shown = Phone.screen(top);
        // A 50.00 top-up costs 49.80 to pay; the panel lists labels and values in this order.
        assertTrue(shown, shown.contains("Phone: \n13912345678\nOperator: \nChina Mobile\nTop-up: \n50.00\n yuan\nTo pay: \n49.80\n yuan\nPay\n"));

        top.findViewById(R.id.pay).performClick();
        PayCenterActivity pay = (PayCenterActivity) Phone.open(Phone.awaitIntent());
        // The pay centre describes the order by operator, amount and number.
        assertTrue(Phone.screen(pay).contains("China Mobile top-up 50 yuan, 13912345678"));
        ((EditText) pay.findViewById(R.id.paycenter_pass)).setText(Orders.PAY_PASSWORD);
        // Paying with the server's password completes the order and opens the success page.
        pay.findViewById(R.id.pancenter_commit).performClick();
        Activity success = Phone.open(Phone.awaitIntent());
        assertTrue(Phone.screen(success).contains("Top-up order paid"));
        // The account loses the amount paid, not the face value: 4980 cents, i.e. 49.80.
        assertEquals(Accounts.OPENING_BALANCE - 4980, Accounts.open("13916000001").balance);

        // "records": the top-up screen through the main screen, which opens the orders on top
        success.findViewById(R.id.success_deal).performClick();
        // Records goes through the main screen: the intent names the top-up screen in class and
        // passes his in params.
        Intent records = Phone.awaitIntent();
        assertEquals("PhoneRechargeActivity", records.getStringExtra("class"));
        assertEquals("his", records.getStringExtra("params"));
        Phone.open(records);
        // Opening the main screen starts the top-up screen, and that screen, given his, starts the
        // order list in turn.
        Phone.open(Phone.awaitIntent());
        assertEquals(PhoneRechargeQueryActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
    }

    @Test
    public void numbersAreCheckedByTheAppThenByTheServer() throws Exception {
        PhoneRechargeActivity top = topUpScreen("13916000002");
        // An empty number fails the app's own check: no order panel, just a toast.
        assertTrue(!order(top, ""));
        assertEquals("Enter the phone number", ShadowToast.getTextOfLatestToast());
        // Ten digits not starting with 1 fail the format check.
        assertTrue(!order(top, "2391234567"));
        assertEquals("Enter an 11-digit mobile number starting with 1", ShadowToast.getTextOfLatestToast());
        // the app's check passes; no operator serves the prefix
        assertTrue(!order(top, "11112345678"));
        // The server rejects the 111 prefix with an alert, which must be dismissed before the next
        // order.
        assertTrue(Phone.screen(top).contains("No operator tops up 111 numbers yet."));
        Phone.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // back from the order panel returns to the form
        assertTrue(order(top, "18612345678"));
        // This prefix belongs to a different operator, and the panel names it.
        assertTrue(Phone.screen(top).contains("China Unicom"));
        back(top);
        // Back shows the form again and hides the order panel.
        assertEquals(View.VISIBLE, top.findViewById(R.id.phone_recharge).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.phone_order).getVisibility());
    }

    /** The phone's contacts: one contact (id 7) with two numbers written in two ways. */
    public static final class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Number queries arrive under the CommonDataKinds.Phone URI with the contact id as the
            // first selection argument; any other URI is the contact lookup.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
                // Only contact 7 has numbers; any other id gets an empty cursor.
                if ("7".equals(args[0])) {
                    // Three rows: one with country code, spaces and dashes, and one number given
                    // twice, plain and spaced, so the screen's cutting to 11 digits and its
                    // removal of repeats are both exercised.
                    phones.addRow(new Object[] {"+86 189-1600-0003"});
                    phones.addRow(new Object[] {"13916000004"});
                    phones.addRow(new Object[] {"139 1600 0004"});
                }
                return phones;
            }
            // The contact lookup returns one row whose _id is the last path segment of the picked
            // URI, e.g. 7 for the URI ending in /7.
            MatrixCursor contact = new MatrixCursor(new String[] {"_id"});
            contact.addRow(new Object[] {uri.getLastPathSegment()});
            return contact;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Type, insert, delete and update do nothing; the picker flow only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void numberComesFromHistoryOrContacts() throws Exception {
        PhoneRechargeActivity top = topUpScreen("13916000003");
        // Two orders put two numbers in the history, the later one listed first.
        assertTrue(order(top, "13912340001"));
        back(top);
        assertTrue(order(top, "13312340002"));
        back(top);
        top.findViewById(R.id.query_btn).performClick();
        AlertDialog numbers = Phone.alert();
        // One contacts entry plus the two numbers, newest at position 1; picking position 2 fills
        // in the older number.
        assertEquals(3, numbers.getListView().getCount());
        assertEquals("From contacts...", numbers.getListView().getItemAtPosition(0));
        assertEquals("13312340002", numbers.getListView().getItemAtPosition(1));
        shadowOf(numbers.getListView()).performItemClick(2);
        assertEquals("13912340001", top.phoneNumEdit.getText().toString());

        // the contacts entry opens the system's contact picker
        top.findViewById(R.id.query_btn).performClick();
        shadowOf(Phone.alert().getListView()).performItemClick(0);
        // The contacts entry starts the system picker for a result, which the test then answers
        // itself.
        Intent pick = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Registers the provider under the contacts authority so the screen's queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // A result pointing at contact 7 makes the screen look up that contact and list its
        // numbers.
        shadowOf(top).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // the contact's numbers, cut to 11 digits and without repeats
        AlertDialog choice = Phone.alert();
        // The digits of the first row are 8618916000003, and the last 11 give 18916000003; the two
        // forms of the other number collapse into one, leaving 2 entries.
        assertEquals(2, choice.getListView().getCount());
        assertEquals("18916000003", choice.getListView().getItemAtPosition(0));
        shadowOf(choice.getListView()).performItemClick(0);
        assertEquals("18916000003", top.phoneNumEdit.getText().toString());
        // a contact without numbers
        shadowOf(top).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        // Contact 8 has no numbers, so the screen shows the read-failure toast instead of a
        // dialog.
        assertEquals("Could not read the contacts", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersArePagedAndDetailReachesTheOperator() throws Exception {
        PhoneRechargeActivity top = topUpScreen("13916000004");
        // Six orders, numbers ending 101 to 106, so the list needs more than one page.
        for (int i = 1; i <= 6; i++) {
            assertTrue(order(top, "1391600010" + i));
            back(top);
        }
        // the link in "Your orders: view them any time."
        TextView lint = top.findViewById(R.id.lint_txt);
        // The hint text carries one clickable span; the text it covers is checked, then its
        // onClick is called as a tap would.
        ClickableSpan[] link = ((Spanned) lint.getText()).getSpans(0, lint.length(), ClickableSpan.class);
        assertEquals("view", lint.getText().subSequence(((Spanned) lint.getText()).getSpanStart(link[0]),
                ((Spanned) lint.getText()).getSpanEnd(link[0])).toString());
        link[0].onClick(lint);
        PhoneRechargeQueryActivity orders = (PhoneRechargeQueryActivity) Phone.open(Phone.awaitIntent());
        ListView list = orders.findViewById(R.id.managedeal_list);
        // historyList is assigned once the first page has loaded.
        Phone.waitFor(() -> orders.historyList != null);
        // five orders, newest first, and the "next 5" row
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(Phone.screen(orders).contains("13916000106\n50.00\n yuan\n"));
        // Clicking the footer at position 5 loads the second page; with all six records in, the
        // adapter again counts 6 rows and the footer is no longer among them.
        list.performItemClick(orders.footerView, 5, 5);
        Phone.waitFor(() -> orders.history.details.size() == 6);
        assertEquals(6, list.getAdapter().getCount());
        // Newest first, so the first order placed comes last, at index 5.
        assertEquals("13916000101", orders.history.details.get(5).chgmobile);
        // another period starts the list again from its first page
        shadowOf(orders).clickMenuItem(R.id.search_menu_search);
        // Choosing the first period in the search dialog and confirming reloads from page one:
        // five records plus the footer again.
        shadowOf(Phone.alert().getListView()).performItemClick(0);
        Phone.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> orders.history != null && orders.history.details != null && orders.history.details.size() == 5);
        assertEquals(6, list.getAdapter().getCount());

        // The top row is the newest order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity detail = Phone.open(Phone.awaitIntent());
        String shown = Phone.screen(detail);
        // (?s) lets .* span lines; the order number is matched only by its fixed prefix, since the
        // digits after it vary.
        assertTrue(shown, shown.matches("(?s)Awaiting payment\nOrder number: \n1200000001\\d+\nTime: \n.*"
                + "Phone: \n13916000106\nAmount: \n50.00\n yuan\nOperator service hours: \n00:00-24:00\n.*"));

        // Copy puts the order number and phone on the clipboard and then shows an alert, which is
        // dismissed below.
        detail.findViewById(R.id.phone_recharge_his_copy).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().matches("Order number: 1200000001\\d+\nPhone: 13916000106"));
        Phone.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the operator's customer service: dial it, or copy its messenger account (refused without the messenger app)
        detail.findViewById(R.id.phone_recharge_his_sp).performClick();
        // The customer-service dialog lists the operator's contact name, service phone and
        // messenger account.
        assertTrue(Phone.screen(detail).contains("Contact: China Mobile\nService phone: \n400-820-1001\nMessenger: \n800020001\n"));
        // Tapping the phone row starts the dialler with the number rather than placing a call.
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_recharge_his_spphone_layout).performClick();
        Intent dial = Phone.awaitIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-1001", dial.getDataString());
        // The dialog is opened again to reach the messenger row.
        detail.findViewById(R.id.phone_recharge_his_sp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_recharge_his_spqq_layout).performClick();
        // With no messenger app installed, copying the account is refused with a toast.
        assertEquals("The messenger app is not installed on this phone", ShadowToast.getTextOfLatestToast());
    }
}
