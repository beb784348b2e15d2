package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.standin.Accounts;
import com.gardatec.standin.Orders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending a postal remittance through the pay center, and the remittance records. */
@RunWith(RobolectricTestRunner.class)
public class RemitTest {

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Opens the remittance screen the way its app-centre tile does; the limits load. */
    private static RemitActivity open(Context from) throws Exception {
        RemitActivity remit = (RemitActivity) Phone.open(from, "RemitActivity");
        // remitPay stays null until the limits arrive. Reading the form any earlier would miss the
        // limit text that the first test asserts.
        Phone.waitFor(() -> remit.remitPay != null);
        return remit;
    }

    /** Fills the form of a kind (0 address + post code, 1 password twice, 2 account) and presses Next. */
    private static void fill(RemitActivity remit, int kind, String amount, String name, String a, String b) {
        // Clearing old toasts makes getTextOfLatestToast report only what this press of Next
        // produced, and the form-mistake test depends on that.
        ShadowToast.reset();
        remit.remitTypeLabel.setSelectedIndex(kind);
        remit.amountInput.setText(amount);
        remit.nameInput.setText(name);
        if (kind == 0) {
            remit.addrInput.setText(a);
            // Kind 2 never reads b, so callers pass null or filler for it.
            remit.postalCodeInput.setText(b);
        } else if (kind == 1) {
            remit.passInput.setText(a);
            remit.repassInput.setText(b);
        } else {
            remit.accountInput.setText(a);
        }
        remit.findViewById(R.id.remit_next).performClick();
    }

    /** Waits for the server's quote and returns what the confirm page shows. */
    private static String quote(RemitActivity remit) {
        // The confirm layout becomes visible only once the server's quote is shown, so this also
        // waits for the network answer.
        Phone.waitFor(() -> remit.findViewById(R.id.remit_confirm_layout).getVisibility() == View.VISIBLE);
        return Phone.screen(remit);
    }

    /** Confirms the quote shown; the pay center opens with the remittance's order. */
    private static PayCenterActivity confirm(RemitActivity remit) throws Exception {
        quote(remit);
        remit.findViewById(R.id.remit_commit).performClick();
        // The commit press starts the pay center by intent. awaitIntent takes that intent and
        // Phone.open builds the activity from it.
        return (PayCenterActivity) Phone.open(Phone.awaitIntent());
    }

    private static Activity payWithBalance(PayCenterActivity pay) throws Exception {
        // Pays from the balance with the account's pay password and returns whatever screen the
        // pay center starts next.
        Phone.type(pay, R.id.paycenter_pass, Orders.PAY_PASSWORD);
        pay.findViewById(R.id.pancenter_commit).performClick();
        return Phone.open(Phone.awaitIntent());
    }

    @Test
    public void addressRemittanceWithSmsNoticeIsPaidInThePayCenter() throws Exception {
        RemitActivity remit = open(Phone.login("13925000001"));
        String form = Phone.screen(remit);
        // The form shows the 5,000.00 cap and the 3-5 day delivery, which arrived with the limits
        // that open waited for.
        assertTrue(form, form.contains("At most 5,000.00 yuan a remittance") && form.contains("in 3-5 days"));
        remit.myPhoneCheckBox.setChecked(true);
        // Ticking the SMS box enables the phone field, and the quote then carries the notice
        // charge.
        assertTrue(remit.myPhoneInput.isEnabled());
        remit.myPhoneInput.setText("13925000001");
        fill(remit, 0, "100", "Li Si", "12 Garden Road, Haidian, Beijing", "100080");
        String quote = quote(remit);
        // The quote lines are the kind, the 100.00 amount, the payee, the address, the post code,
        // a 2.00 fee, a 0.50 SMS notice, and 100.00 + 2.00 + 0.50 = 102.50 as the total.
        assertTrue(quote, quote.contains("To an address\n100.00\nLi Si\n12 Garden Road, Haidian, Beijing\n100080\n2.00\n0.50\n102.50\n"));

        PayCenterActivity pay = confirm(remit);
        assertTrue(Phone.screen(pay).contains("Remittance to Li Si\nGardatec Pay Store\n102.50\n"));
        Activity success = payWithBalance(pay);
        assertTrue(success instanceof PaySuccessActivity);
        assertTrue(Phone.screen(success).contains("Payment successful"));
        // 102.50 yuan is 10250 cents, taken from the opening balance.
        assertEquals(Accounts.OPENING_BALANCE - 10250, Accounts.open("13925000001").balance);
    }

    @Test
    public void passwordAndAccountRemittancesReachThePayCenter() throws Exception {
        RemitActivity remit = open(Phone.login("13925000002"));
        fill(remit, 1, "2000", "Wang Wu", "135790", "135790");
        // A 2,000.00 password remittance is quoted with a 20.00 fee and no SMS charge, so 2,000.00
        // + 20.00 = 2,020.00.
        assertTrue(quote(remit).contains("With a password\n2,000.00\nWang Wu\n20.00\n0.00\n2,020.00\n"));
        // Only the address kind shows the address block on the confirm page.
        assertEquals(View.GONE, remit.findViewById(R.id.remit_confirm_addr_layout).getVisibility());
        assertTrue(Phone.screen(confirm(remit)).contains("Remittance to Wang Wu\nGardatec Pay Store\n2,020.00\n"));

        // The next remittance starts on a freshly opened screen, launched from the old one.
        remit = open(remit);
        fill(remit, 2, "10.5", "Zhao Liu", "622188001234567890", null);
        // no SMS notice for an account remittance
        assertEquals(View.GONE, remit.myPhoneCheckBox.getVisibility());
        // 10.50 plus a 2.00 fee gives 12.50. No SMS charge can apply, because the box is hidden
        // for this kind.
        assertTrue(Phone.screen(confirm(remit)).contains("Remittance to Zhao Liu\nGardatec Pay Store\n12.50\n"));
    }

    @Test
    public void certificateAccountInstallsOneThenSignsTheRemittance() throws Exception {
        Accounts.open("13925000005").certUser = true;
        RemitActivity remit = open(Phone.login("13925000005"));
        fill(remit, 1, "100", "Wang Wu", "135790", "135790");
        assertTrue(Phone.screen(remit).contains("need a certificate on this phone"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the OK click posted, before the next intent is
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        Activity get = Phone.open(Phone.awaitIntent());
        // The code typed next is the last six digits of the bound mobile, whose masked form is
        // shown here.
        Phone.waitFor(() -> Phone.screen(get).contains("SMS to: 138****8000"));
        ((EditText) get.findViewById(R.id.psd)).setText("138000");
        get.findViewById(R.id.go_pay).performClick();
        // The certificate screen finishes once the certificate is installed.
        Phone.waitFor(get::isFinishing);

        // the request and the confirm now carry cn and the signature, which the server needs
        remit.findViewById(R.id.remit_next).performClick();
        // 100.00 plus a 2.00 fee, with no SMS notice, gives 102.00.
        assertTrue(Phone.screen(confirm(remit)).contains("Remittance to Wang Wu\nGardatec Pay Store\n102.00\n"));
    }

    @Test
    public void formMistakesShowTheFormsMessages() throws Exception {
        RemitActivity remit = open(Phone.login("13925000003"));
        fill(remit, 0, "100", "", "12 Garden Road", "100080");
        // Each of these cases fails one local check, so the server is never asked and the latest
        // toast names the failed check.
        assertEquals("Enter the payee's name", ShadowToast.getTextOfLatestToast());
        fill(remit, 0, "100", "Li Si", "12 Garden Road", "10008");
        assertEquals("The post code has 6 digits", ShadowToast.getTextOfLatestToast());
        fill(remit, 1, "100", "Li Si", "135790", "135791");
        assertEquals("The two passwords are not the same", ShadowToast.getTextOfLatestToast());
        // Seventeen digits, one short of the minimum.
        fill(remit, 2, "100", "Li Si", "62218800123456789", null);
        assertEquals("The account number has at least 18 digits", ShadowToast.getTextOfLatestToast());
        // Even one cent over the cap is refused.
        fill(remit, 0, "5000.01", "Li Si", "12 Garden Road", "100080");
        assertEquals("At most 5000 yuan a remittance", ShadowToast.getTextOfLatestToast());
        // the server's refusal: an SMS notice without a mobile number
        remit.myPhoneCheckBox.setChecked(true);
        fill(remit, 0, "100", "Li Si", "12 Garden Road", "100080");
        // With the box ticked and the phone field empty, the local checks pass and the refusal
        // comes from the server as a dialog.
        assertEquals("Enter your 11-digit mobile number for the SMS notice.", PayCenterTest.dialogText());
        // After the refusal the form stays open so it can be corrected.
        assertEquals(View.VISIBLE, remit.findViewById(R.id.remit_fill_layout).getVisibility());
    }

    @Test
    public void paidRemittancesListFiveAtATimeAndOpenTheirDetail() throws Exception {
        RemitActivity remit = open(Phone.login("13925000004"));
        for (int i = 1; i <= 6; i++) {
            // Odd i makes an address remittance and even i an account one. For i = 4 this gives
            // kind 2, amount 40 and account 622188001234567894, which has 18 digits. For i = 3 it
            // gives kind 0, amount 30, No. 3 Main Street and post code 200003.
            fill(remit, i % 2 == 0 ? 2 : 0, i + "0", "Payee " + i, i % 2 == 0 ? "62218800123456789" + i : "No. " + i + " Main Street", "20000" + i);
            // Paying each remittance is what puts it in the records.
            payWithBalance(confirm(remit));
            remit = open(remit);
        }
        // confirmed but never paid: no remittance
        fill(remit, 0, "70", "Payee 7", "No. 7 Main Street", "200007");
        confirm(remit);

        shadowOf(remit).clickMenuItem(R.id.search_menu_search);
        RemitQueryActivity records = (RemitQueryActivity) Phone.open(Phone.awaitIntent());
        // queryResult is set when the first page of records arrives.
        Phone.waitFor(() -> records.queryResult != null);
        ListView list = records.findViewById(R.id.query_list);
        // The list has five records plus a sixth row that loads the next page.
        assertEquals(6, list.getAdapter().getCount());
        String shown = Phone.screen(records);
        // Records come newest first, so the top row is the sixth remittance: its 16-digit number,
        // Payee 6, then 60.00 yuan.
        assertTrue(shown, shown.matches("(?s)\\d{16}\nPayee 6\n.*\n60.00 yuan\n.*"));
        View next = list.getAdapter().getView(5, null, list);
        assertEquals("Next 5 records", ((TextView) next.findViewById(R.id.progress_text)).getText().toString());
        // Tapping the Next row fetches the second page, which holds only the first remittance.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        Phone.waitFor(() -> records.queryResult.details.size() == 6);
        // Six records and no further Next row still make six rows.
        assertEquals(6, list.getAdapter().getCount());

        // another period starts again at the first page
        shadowOf(records).clickMenuItem(R.id.search_menu_search);
        AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the first period and confirming restarts the query. Only five records come
        // back, and the Next row returns.
        period.getListView().performItemClick(null, 0, 0);
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> records.queryResult != null && records.queryResult.details.size() == 5);
        assertEquals(6, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String detail = Phone.screen(Phone.open(Phone.awaitIntent()));
        // Row 1 is the fifth remittance, an address one for 50.00 with the 2.00 fee and no SMS
        // charge.
        assertTrue(detail, detail.matches("(?s)\\d{16}\nTo an address\nPayee 5\n50.00\n2.00\n0.00\n.*\nSent, waiting to be collected\n"));
    }
}
