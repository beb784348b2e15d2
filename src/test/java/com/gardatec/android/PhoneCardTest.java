/*
 * Recharges the balance with phone cards and checks the card recharge records against the server.
 * cardScreen logs in and opens the card screen. fill chooses the kind, value, number and password
 * and presses Next, and recharge takes an order with kind 0 through to its success screen. fill
 * clears toasts first, so the latest toast always comes from that press. The records test chains
 * six recharges and reopens a fresh card screen after each, because a finished recharge closes the
 * one it used. Server balances are in cents.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.standin.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharging the balance with phone recharge cards, and the card recharge records. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCardTest {

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Logs in and opens the card screen the way its app-centre tile does; the card kinds load. */
    private static RechargePhoneCardActivity cardScreen(String uin) throws Exception {
        return openCard(Phone.login(uin));
    }

    private static RechargePhoneCardActivity openCard(Context from) throws Exception {
        RechargePhoneCardActivity card = (RechargePhoneCardActivity) Phone.open(from, "RechargePhoneCardActivity");
        // The card kinds arrive from the server; until then the selectors have no items to choose
        // from.
        Phone.waitFor(() -> card.companyInput.getItems() != null);
        return card;
    }

    /** Fills the first page (card kind, value, number, password) and presses Next. */
    private static void fill(RechargePhoneCardActivity card, int kind, int value, String number, String password) {
        // A press that shows no toast leaves null here rather than an earlier message.
        ShadowToast.reset();
        card.companyInput.setSelectedIndex(kind);
        // A negative value leaves the value selector as the screen set it, which is how the
        // "Choose the card value" check is reached.
        if (value >= 0) {
            card.valueInput.setSelectedIndex(value);
        }
        ((EditText) card.findViewById(R.id.recharge_cardno)).setText(number);
        ((EditText) card.findViewById(R.id.recharge_cardpass)).setText(password);
        card.findViewById(R.id.next_btn).performClick();
    }

    /** A whole recharge with a China Mobile card (17/18 digits); returns the success screen. */
    private static Activity recharge(RechargePhoneCardActivity card, int value, String number) throws Exception {
        // Kind 0 takes a 17-digit number and an 18-digit password.
        fill(card, 0, value, number, "123456789012345678");
        card.findViewById(R.id.confirm_btn).performClick();
        return Phone.open(Phone.awaitIntent());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the click's handler and anything it posts before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardRechargeCreditsBalanceAndShowsSuccess() throws Exception {
        RechargePhoneCardActivity card = cardScreen("13800171001");
        assertTrue(Phone.screen(card).contains("Fee: 4% of the card value. Limit: 500.00 yuan"));
        fill(card, 0, 3, "12345678901234567", "123456789012345678");
        // the order page: China Mobile card, 50 yuan, 4% fee
        String order = Phone.screen(card);
        // A 50-yuan card at 4% costs a 2.0 fee and credits 48.0, which the server adds as 4800
        // cents.
        assertTrue(order, order.contains("China Mobile card\n50\n2.0\n48.0\nRecharge"));

        card.findViewById(R.id.confirm_btn).performClick();
        Activity success = Phone.open(Phone.awaitIntent());
        assertTrue(success instanceof RechargePhoneSuccessActivity);
        // The card screen finishes itself once the success screen starts.
        assertTrue(card.isFinishing());
        assertEquals(Accounts.OPENING_BALANCE + 4800, Accounts.open("13800171001").balance);
        String shown = Phone.screen(success);
        assertTrue(shown, shown.matches("(?s).*Order number: 1000\\d+.*goes to your balance.*"));
        // Closes the success dialog with its positive button so the page buttons can be pressed.
        press(DialogInterface.BUTTON_POSITIVE);

        // "records / recharge again": the card screen through the main screen, records on top
        success.findViewById(R.id.success_continue).performClick();
        // Three intents follow in order: the main screen, the card screen it starts, and the
        // records screen the card screen starts on opening.
        Activity main = Phone.open(Phone.awaitIntent());
        Intent again = Phone.awaitIntent();
        assertEquals(RechargePhoneCardActivity.class.getName(), again.getComponent().getClassName());
        Phone.open(again);
        assertEquals(RechargePhoneCardQueryActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());

        success.findViewById(R.id.success_deal).performClick();
        Intent deal = Phone.awaitIntent();
        assertEquals(MainUIActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("AccountDetailActivity", deal.getStringExtra("class"));
        success.findViewById(R.id.success_mainui).performClick();
        Intent home = Phone.awaitIntent();
        assertEquals(MainUIActivity.class.getName(), home.getComponent().getClassName());
        // No extras at all means the main screen itself.
        assertEquals(null, home.getExtras());
    }

    @Test
    public void cardNumberAndPasswordLengthsGoByCardKind() throws Exception {
        RechargePhoneCardActivity card = cardScreen("13800171002");
        // The checks run in this order: value, empty number, then number length for the chosen
        // kind.
        fill(card, 0, -1, "12345678901234567", "123456789012345678");
        assertEquals("Choose the card value", ShadowToast.getTextOfLatestToast());
        fill(card, 0, 0, "", "123456789012345678");
        assertEquals("Enter the card number", ShadowToast.getTextOfLatestToast());
        fill(card, 0, 0, "1234567890123456", "123456789012345678");
        assertEquals("The card number must have 17 digits", ShadowToast.getTextOfLatestToast());
        // a Unicom card: 15-digit number, 19-digit password; its own values and hints
        fill(card, 1, 0, "123456789012345", "123456789012345678");
        assertEquals("The card password must have 19 digits", ShadowToast.getTextOfLatestToast());
        // The number hint follows the selected kind.
        assertEquals("15-digit card number", ((EditText) card.findViewById(R.id.recharge_cardno)).getHint().toString());
        fill(card, 2, 1, "1234567890123456789", "12345678901234567");
        assertEquals("The card password must have 18 digits", ShadowToast.getTextOfLatestToast());
        // Every refused press leaves the first page showing, and nothing is credited.
        assertEquals(View.VISIBLE, card.findViewById(R.id.pre_recharge).getVisibility());
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13800171002").balance);
    }

    @Test
    public void recordsListPagesAndOpensDetailWithSupplierActions() throws Exception {
        RechargePhoneCardActivity card = cardScreen("13800171003");
        for (int i = 0; i < 6; i++) {
            // i % 2 alternates the first two values. Appending i gives 17 digits ending in i, so
            // the last card, ending 05, is the newest.
            recharge(card, i % 2, "1234567890123450" + i);
            // recharge finished the card screen, so a new one is opened from it, as the records
            // flow does.
            card = openCard(card);
        }
        shadowOf(card).clickMenuItem(R.id.recharge_menu_search);
        RechargePhoneCardQueryActivity records = (RechargePhoneCardQueryActivity) Phone.open(Phone.awaitIntent());
        // Waits for the first page's progress dialog to close.
        Phone.settle();
        ListView list = records.findViewById(R.id.managedeal_list);
        // five records and the "next 5" row; the newest first
        assertEquals(6, list.getAdapter().getCount());
        // The newest card used value index 1, which shows as 20.00.
        assertTrue(Phone.screen(records).contains("12345678901234505\n20.00\n yuan\n"));
        View next = list.getAdapter().getView(5, null, list);
        assertEquals("Next 5 records", ((TextView) next.findViewById(R.id.progress_text)).getText().toString());
        // Tapping the "Next 5" row at position 5 loads the next page. The wait ends once six
        // records are held and the adapter counts six rows.
        list.performItemClick(next, 5, 5);
        Phone.waitFor(() -> list.getAdapter().getCount() == 6 && records.records.getRecords().size() == 6);
        // After paging, the first held record is still the newest card.
        assertEquals("12345678901234505", records.records.getRecords().get(0).card_id);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity detail = Phone.open(Phone.awaitIntent());
        String shown = Phone.screen(detail);
        // 20.00 at 4% gives a 0.80 fee and 19.20 credited.
        assertTrue(shown, shown.contains("Credited\nCard value (yuan): \n20.00\nCard number: \n12345678901234505\n"
                + "Fee (yuan): \n0.80\nCredited (yuan): \n19.20\n"));

        // supplier contact: dial its phone
        detail.findViewById(R.id.supply_contact).performClick();
        assertTrue(Phone.screen(detail).contains("Contact: Mobile card service"));
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.supply_phone_layout)).performClick();
        Intent dial = Phone.awaitIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-810-1001", dial.getDataString());

        // copy its messenger account: refused without the messenger app, else copied and the app opened on OK
        detail.findViewById(R.id.supply_contact).performClick();
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.supply_qq_layout)).performClick();
        // Without the messenger package installed, the copy is refused by toast.
        assertEquals("The messenger app is not installed on this phone", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a bare PackageInfo is enough for the package manager to report the app as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        detail.findViewById(R.id.supply_contact).performClick();
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.supply_qq_layout)).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800010001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(Phone.screen(detail).contains("The messenger account is copied. Open the messenger app now?"));
        // OK on the prompt starts an intent into the messenger package.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.tencent.mobileqq", Phone.awaitIntent().getComponent().getPackageName());
    }
}
