/*
 * Tests the card-reader recharge and short-pay screens, which hand the swipe to a separate reader
 * app identified by READER. The reader's presence is made by registering a package with the shadow
 * PackageManager. Its work is played by LeshuaScripts.swiped, which records the charge on the
 * server side and returns a transaction id, and by readerResult, which builds the signed Intent
 * the reader returns. That Intent reaches the screen through receiveResult, and the effect is
 * checked on the Accounts records in fen.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.gardatec.android.util.Md5Util;
import com.gardatec.standin.Accounts;
import com.gardatec.standin.LeshuaScripts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Recharge with the card reader (another maker's app started by intent) and the short-pay tile. */
@RunWith(RobolectricTestRunner.class)
public class LeshuaTest {

    /**
     * Package of the reader app; the component started is READER + ".CallFromApp".
     */
    private static final String READER = "com.openpos.android.openpos";

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Puts the card reader app on the phone. */
    private static void installReader() {
        PackageInfo reader = new PackageInfo();
        reader.packageName = READER;
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = READER;
        // Once the package is registered, the screens start the reader instead of taking the
        // download path, as shortPayTileExplainsAndStartsTheReader shows before and after this
        // call.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(reader);
        pm.setApplicationIcon(READER, new ColorDrawable());
    }

    /** Recharge list, row 1: the card-reader recharge screen with its bank text loaded. */
    private static RechargeBankCardActivity bankCard(String uin) throws Exception {
        // Row 1 of the recharge method list opens the card-reader screen; the wait ends once its
        // supported-bank text has arrived.
        ListView methods = (ListView) Phone.open(Phone.login(uin), "RechargeActivity").findViewById(R.id.baselist_list_view);
        RechargeTest.click(methods, 1);
        RechargeBankCardActivity screen = (RechargeBankCardActivity) Phone.open(Phone.awaitIntent());
        Phone.waitFor(() -> Phone.screen(screen).contains("Cards of these banks can be used"));
        return screen;
    }

    /**
     * Unlike HelpTest.press, this casts the latest dialog to AlertDialog and does not wait after
     * the click.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** What the reader app hands back after a swipe, signed as the wallet checks it. */
    private static Intent readerResult(String uin, String fen, String transactionId, String key) {
        // The signed string lists amount, user id and transaction id in that order, then "&key="
        // and the key; its MD5 goes in openpos_sign. A different key gives a different sign, which
        // badAmountOrReaderAnswerIsRefused shows is refused.
        String sign = Md5Util.stringMd5("openpos_amount=" + fen + "&openpos_application_user_id=" + uin
                + "&openpos_transaction_id=" + transactionId + "&key=" + key);
        return new Intent().putExtra("openpos_application_user_id", uin).putExtra("openpos_amount", fen)
                .putExtra("openpos_transaction_id", transactionId).putExtra("openpos_sign", sign);
    }

    @Test
    public void cardReaderRechargeCreditsTheBalance() throws Exception {
        installReader();
        RechargeBankCardActivity screen = bankCard("13914000001");
        String shown = Phone.screen(screen);
        assertTrue(shown.contains("13914000001\n"));
        assertTrue(shown.contains("ICBC, China Construction Bank, Agricultural Bank of China"));
        // The screen opens with a "Before you start" dialog, answered with OK before the amount is
        // typed.
        assertTrue(shown.contains("[dialog]\nBefore you start\n"));
        press(DialogInterface.BUTTON_POSITIVE);

        // The amount is sent in fen: 120.50 yuan becomes "12050", with call type "1" and the
        // session key as the token.
        Phone.type(screen, R.id.bankcard_recharge_amount, "120.50");
        screen.findViewById(R.id.confirm_btn).performClick();
        Intent call = Phone.awaitIntent();
        assertEquals(READER + ".CallFromApp", call.getComponent().getClassName());
        assertEquals("1", call.getStringExtra("openpos_call_type"));
        assertEquals("12050", call.getStringExtra("openpos_amount"));
        assertEquals("13914000001", call.getStringExtra("openpos_application_user_id"));
        assertEquals(Accounts.open("13914000001").skey, call.getStringExtra("openpos_token_id"));

        // the reader app: the card is swiped, its back end reports the charge, it returns the id
        String id = LeshuaScripts.swiped("13914000001", 12050);
        // Result code 1 with the signed extras credits the balance, finishes this screen and
        // starts the main screen, which shows 1,120.50: an opening balance of 100000 fen plus
        // 12050 fen is 112050 fen.
        shadowOf(screen).receiveResult(call, 1, readerResult("13914000001", "12050", id, "YOUR_OPENPOS_SIGN_KEY"));
        Intent main = Phone.awaitIntent();
        assertEquals(MainUIActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(Accounts.OPENING_BALANCE + 12050, Accounts.open("13914000001").balance);
        assertTrue(Phone.screen(Phone.open(main)).contains("1,120.50"));
    }

    @Test
    public void readerMissingOffersItsDownload() throws Exception {
        // No installReader here, so confirming brings up the not-installed dialog; OK on it starts
        // DownloadDialogActivity, and that screen fires an install intent for a file ending in
        // /leshua.apk.
        RechargeBankCardActivity screen = bankCard("13914000002");
        press(DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Phone.screen(screen).contains("The card reader app is not installed."));
        press(DialogInterface.BUTTON_POSITIVE);

        Intent download = Phone.awaitIntent();
        assertEquals(DownloadDialogActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("https://www.yeahka.com/download/leshua.apk", download.getStringExtra("download_url"));
        Phone.open(download);
        Intent install = Phone.awaitIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/leshua.apk"));
    }

    @Test
    public void badAmountOrReaderAnswerIsRefused() throws Exception {
        installReader();
        RechargeBankCardActivity screen = bankCard("13914000003");
        // Each case pairs an amount with the name of the string resource its toast must show:
        // empty, three decimal places, and 500.01, which this screen refuses; no intent may follow
        // any of them.
        String[][] cases = {{"", "alert_money_null"}, {"12.345", "alert_wrong_money"}, {"500.01", "bankcard_amount_alert"}};
        for (String[] c : cases) {
            Phone.type(screen, R.id.bankcard_recharge_amount, c[0]);
            screen.findViewById(R.id.confirm_btn).performClick();
            int message = screen.getResources().getIdentifier(c[1], "string", screen.getPackageName());
            assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
            assertNull(Phone.nextIntent());
        }

        // an answer signed with another key is not trusted: no status query, no credit
        Phone.type(screen, R.id.bankcard_recharge_amount, "1");
        screen.findViewById(R.id.confirm_btn).performClick();
        String id = LeshuaScripts.swiped("13914000003", 100);
        shadowOf(screen).receiveResult(Phone.awaitIntent(), 1, readerResult("13914000003", "100", id, "other"));
        assertEquals("The card reader's answer could not be verified.", ShadowToast.getTextOfLatestToast());
        assertEquals(Accounts.OPENING_BALANCE, Accounts.open("13914000003").balance);
    }

    @Test
    public void shortPayTileExplainsAndStartsTheReader() throws Exception {
        Activity shortPay = Phone.open(Phone.login("13914000004"), "LeshuaShortPayActivity");
        // Each of the two help buttons shows an explanatory dialog that is closed with OK.
        shortPay.findViewById(R.id.bankcard_what).performClick();
        assertTrue(Phone.screen(shortPay).contains("[dialog]\nWhat is short pay?\n"));
        press(DialogInterface.BUTTON_POSITIVE);
        shortPay.findViewById(R.id.bankcard_how).performClick();
        assertTrue(Phone.screen(shortPay).contains("[dialog]\nHow do I use it?\n"));
        press(DialogInterface.BUTTON_POSITIVE);

        // Without the reader the same not-installed dialog and download intent appear; once it is
        // installed the same button starts the reader with call type "5" instead of the recharge
        // screen's "1".
        shortPay.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Phone.screen(shortPay).contains("The card reader app is not installed."));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent download = Phone.awaitIntent();
        assertEquals(DownloadDialogActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("https://www.yeahka.com/download/leshua.apk", download.getStringExtra("download_url"));

        installReader();
        shortPay.findViewById(R.id.confirm_btn).performClick();
        Intent call = Phone.awaitIntent();
        assertEquals(READER + ".CallFromApp", call.getComponent().getClassName());
        assertEquals("5", call.getStringExtra("openpos_call_type"));
        assertEquals(Accounts.open("13914000004").skey, call.getStringExtra("openpos_token_id"));
    }
}
