/*
 * Covers recharging the wallet balance: the method list, quick pay with a saved or new card and
 * its SMS step, the online bank with its browser page, and turning on quick pay after
 * registration. Tests reach screens through Phone.login and Phone.open, follow each screen change
 * with Phone.awaitIntent, and check toasts, dialogs and the balance held by Accounts in fen. The
 * click helper is package-visible and is also used by PrepaidTest. The assertions imply an opening
 * balance of 1,000.00 yuan, since adding 120.50 shows 1,120.50.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.gardatec.android.util.AppSession;
import com.gardatec.standin.Accounts;
import com.gardatec.standin.Orders;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * A fresh server for each test, and each test uses its own account number.
     */
    @Before
    public void server() throws Exception {
        Phone.server();
    }

    static void click(ListView list, int row) {
        // Builds the row view with no convertView and clicks it, with both the position and the id
        // set to row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The quick-pay recharge screen with its card list loaded. */
    static RechargeYdtActivity quickPay(String uin) throws Exception {
        ListView methods = (ListView) Phone.open(Phone.login(uin), "RechargeActivity").findViewById(R.id.baselist_list_view);
        click(methods, 0);
        RechargeYdtActivity ydt = (RechargeYdtActivity) Phone.open(Phone.awaitIntent());
        // The card list loads asynchronously, and getItems is null until then.
        Phone.waitFor(() -> ydt.bankInput.getItems() != null);
        return ydt;
    }

    static String submit(Activity screen, int button) {
        // Clears the last toast. No wait follows the click, so submit only suits checks the screen
        // answers at once.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The success page opens and shows the new balance; the account has the amount (fen) more. */
    static void assertRecharged(String uin, long fen, String shown) throws Exception {
        Intent next = Phone.awaitIntent();
        // The success page must be the next intent; its class is checked before it is opened.
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Phone.screen(Phone.open(next)).contains(shown));
        // fen is added to the opening balance, so 120.50 yuan is passed as 12050.
        assertEquals(Accounts.OPENING_BALANCE + fen, Accounts.open(uin).balance);
    }

    @Test
    public void methodListOpensEachWay() throws Exception {
        Activity recharge = Phone.open(Phone.login("13906000001"), "RechargeActivity");
        assertTrue(Phone.screen(recharge).startsWith("Recharge\nQuick-pay card\nBank card with a card reader\nPrepaid card\n"));
        ListView methods = (ListView) recharge.findViewById(R.id.baselist_list_view);
        // Rows 0 to 2 map in order to these three activities.
        String[] screens = {"RechargeYdtActivity", "RechargeBankCardActivity", "RechargePrepaidCardActivity"};
        for (int row = 0; row < 3; row++) {
            click(methods, row);
            assertEquals("com.gardatec.android." + screens[row], Phone.awaitIntent().getComponent().getClassName());
        }
    }

    @Test
    public void quickPayRechargeEndsOnSuccessPage() throws Exception {
        RechargeYdtActivity ydt = quickPay("13906000002");
        // Shows the account, the default card and its limit of 5,000.00 for one recharge.
        assertTrue(Phone.screen(ydt).contains("13906000002\nChina Merchants Bank(card ending 1234)\nAt most 5,000.00 yuan\n"));
        Phone.type(ydt, R.id.ydt_amount, "120.50");
        Phone.type(ydt, R.id.ydt_pass, Orders.PAY_PASSWORD);
        ydt.findViewById(R.id.next).performClick();
        Activity sms = Phone.open(Phone.awaitIntent());
        assertTrue(Phone.screen(sms).startsWith("Recharge by quick pay\n"));
        // The SMS goes to the default card's phone, shown masked.
        assertTrue(Phone.screen(sms).contains("SMS to: 138****8000"));
        Phone.type(sms, R.id.psd, "138000");
        sms.findViewById(R.id.go_pay).performClick();
        // 1,000.00 + 120.50 = 1,120.50 yuan, which is 12050 fen more.
        assertRecharged("13906000002", 12050, "Balance: 1,120.50 yuan");
    }

    @Test
    public void onlineBankRechargeConfirmed() throws Exception {
        RechargeBankActivity bank = (RechargeBankActivity) Phone.open(Phone.login("13906000003"), "RechargeBankActivity");
        // The test waits for the bank list, since the screen checks the amount only once it is
        // loaded.
        Phone.waitFor(() -> bank.bankQueryResult != null && bank.bankQueryResult.banks != null);
        Phone.type(bank, R.id.ydt_amount, "5000.01");
        // The limit is 5,000 yuan, so one fen over is refused.
        assertEquals("An online bank recharge is at most 5,000 yuan", submit(bank, R.id.next));
        Phone.type(bank, R.id.ydt_amount, "50");
        bank.findViewById(R.id.next).performClick();
        // The first intent opens the bank's page with ACTION_VIEW; the second opens the
        // confirmation screen.
        Intent page = Phone.awaitIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Activity confirm = Phone.open(Phone.awaitIntent());
        confirm.findViewById(R.id.bank_success).performClick();
        // A confirm before the page was visited is refused with this toast.
        Phone.waitFor(() -> "The bank has not confirmed this payment yet.".equals(ShadowToast.getTextOfLatestToast()));
        // the phone's browser opens the bank's page
        try (InputStream in = new URL(page.getDataString()).openStream()) {
            in.readAllBytes();
        }
        confirm.findViewById(R.id.bank_success).performClick();
        // 50 yuan is 5000 fen, and the balance shows 1,050.00.
        assertRecharged("13906000003", 5000, "Balance: 1,050.00 yuan");
    }

    @Test
    public void enableQuickPayAfterRegistration() throws Exception {
        // A from extra of 1 makes the main screen offer quick pay in a dialog.
        Phone.open(new Intent(Phone.login("13906000004"), MainUIActivity.class).putExtra("from", 1));
        assertTrue(PayCenterTest.dialogText().startsWith("Quick Pay lets you pay"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = Phone.awaitIntent();
        // The from value is passed on to the screen that turns quick pay on.
        assertEquals(1, open.getIntExtra("from", 0));
        EnableYdtActivity enable = (EnableYdtActivity) Phone.open(open);
        // The bank list loads asynchronously and offers three banks.
        Phone.waitFor(() -> enable.bankList.getAdapter() != null);
        assertEquals(3, enable.bankList.getAdapter().getCount());
        // Row 2 is the third bank, whose name then shows on the form.
        click(enable.bankList, 2);
        assertTrue(Phone.screen(enable).contains("Agricultural Bank of China"));
        Phone.type(enable, R.id.enable_ydt_card_num, "62284800123456789");
        Phone.type(enable, R.id.enable_ydt_bank_phone, "13912345678");
        Phone.type(enable, R.id.enable_ydt_pay_passwd, Orders.PAY_PASSWORD);
        enable.findViewById(R.id.enable_ydt_next_step_btn).performClick();
        // The next step leads to the third page, where the SMS code is entered. The phone shown
        // keeps its first three and last four digits.
        Phone.waitFor(() -> PayCenterTest.shown(enable, R.id.enable_ydt_third_page));
        assertTrue(Phone.screen(enable).contains("SMS to: 139****5678"));
        // The expected code is the last six digits of the bank phone typed above.
        Phone.type(enable, R.id.enable_ydt_verify_code, "345678");
        enable.findViewById(R.id.enable_ydt_confirm_btn).performClick();
        assertEquals("Quick pay is now enabled for this card.", PayCenterTest.dialogText());
        // the bound card is offered for recharge
        RechargeYdtActivity ydt = quickPay("13906000004");
        // The newly bound card follows the default one at index 1 and is named by its last four
        // digits.
        assertEquals("Agricultural Bank of China(card ending 6789)", ydt.bankInput.getItems()[1].toString());
    }

    @Test
    public void newCardChecksThenBindsWhileRecharging() throws Exception {
        RechargeYdtActivity ydt = quickPay("13906000005");
        // Index 2 is a new-card choice that shows the card number and phone fields.
        ydt.bankInput.setSelectedIndex(2);
        assertTrue(PayCenterTest.shown(ydt, R.id.fast_input_layout));
        Phone.type(ydt, R.id.ydt_pass, Orders.PAY_PASSWORD);
        Phone.type(ydt, R.id.ydt_amount, "30");
        Phone.type(ydt, R.id.card_no, "62270012345");
        // 11 digits are refused as a card number.
        assertEquals("Enter a valid card number", submit(ydt, R.id.next));
        Phone.type(ydt, R.id.card_no, "6227001234567890");
        Phone.type(ydt, R.id.card_phone, "13912340000");
        // The agreement box must be ticked before anything is sent.
        assertEquals("Please agree to the quick pay agreement first", submit(ydt, R.id.next));
        ((CheckBox) ydt.findViewById(R.id.fastbank_chkbox)).setChecked(true);
        ((CheckBox) ydt.findViewById(R.id.bind_chkbox)).setChecked(false);
        // This bank refuses quick pay unless the card is bound.
        assertEquals("This bank needs the card to be bound for quick pay", submit(ydt, R.id.next));
        // Switching to the bank at index 1 with binding ticked lets the recharge go through.
        ydt.bankInput.setSelectedIndex(1);
        ((CheckBox) ydt.findViewById(R.id.bind_chkbox)).setChecked(true);
        ydt.findViewById(R.id.next).performClick();
        Activity sms = Phone.open(Phone.awaitIntent());
        sms.findViewById(R.id.get_psd).performClick();
        // Asking for a code opens a dialog, and typing waits until it has closed.
        Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // 340000 is the last six digits of 13912340000.
        Phone.type(sms, R.id.psd, "340000");
        sms.findViewById(R.id.go_pay).performClick();
        Phone.awaitIntent();
        // 30 yuan is 3000 fen.
        assertEquals(Accounts.OPENING_BALANCE + 3000, Accounts.open("13906000005").balance);
        // The card bound during the recharge is now offered at index 1 on a fresh screen.
        assertEquals("ICBC(card ending 7890)", quickPay("13906000005").bankInput.getItems()[1].toString());
    }

    @Test
    public void amountPasswordAndCodeMistakesShowTheirMessages() throws Exception {
        RechargeYdtActivity ydt = quickPay("13906000006");
        Phone.type(ydt, R.id.ydt_pass, Orders.PAY_PASSWORD);
        // The empty amount is reported first, even with the password already typed.
        assertEquals("Enter the amount", submit(ydt, R.id.next));
        Phone.type(ydt, R.id.ydt_amount, "12.345");
        // Three decimals are refused with the app's own string.
        assertEquals(ydt.getString(R.string.alert_wrong_money), submit(ydt, R.id.next));
        Phone.type(ydt, R.id.ydt_amount, "5000.01");
        // One fen over the 5,000.00 limit.
        assertEquals("The amount is over this card's limit for one recharge", submit(ydt, R.id.next));
        Phone.type(ydt, R.id.ydt_amount, "10");
        Phone.type(ydt, R.id.ydt_pass, "wrong-password");
        ydt.findViewById(R.id.next).performClick();
        // The wrong password passes the screen's own checks and is refused in a dialog.
        assertEquals("The payment password is wrong.", PayCenterTest.dialogText());
        // The dialog is dismissed so the next dialogText check reads a new one.
        ShadowDialog.getLatestDialog().dismiss();

        // A different card, at index 3, is used for the SMS part.
        ydt.bankInput.setSelectedIndex(3);
        Phone.type(ydt, R.id.ydt_pass, Orders.PAY_PASSWORD);
        ydt.findViewById(R.id.next).performClick();
        Activity sms = Phone.open(Phone.awaitIntent());
        // An empty code is caught on the screen and reported with a toast.
        assertEquals("Enter the SMS code", submit(sms, R.id.go_pay));
        Phone.type(sms, R.id.psd, "000000");
        sms.findViewById(R.id.go_pay).performClick();
        assertEquals("The SMS code is wrong.", PayCenterTest.dialogText());
        // A wrong code moves no money.
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13906000006").balance);
        ShadowDialog.getLatestDialog().dismiss();
        Phone.type(sms, R.id.psd, "138000");
        sms.findViewById(R.id.go_pay).performClick();
        Phone.awaitIntent();
        // The session's login balance is a string in fen: 100000 + 1000 = 101000, so the 10 yuan
        // recharge shows there too.
        assertEquals("101000", AppSession.getInstance().getLogin().balance);
    }
}
