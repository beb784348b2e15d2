/*
 * Drives the login screen under Robolectric, typing into fields and clicking buttons, then checks
 * three things: the screen that opens next, the session held by AppSession, and the records kept
 * in shared preferences. The helpers chain together. loginScreen builds a fresh LoginActivity,
 * signIn fills account and password and taps login, and openedScreen turns the next intent from
 * Phone.awaitIntent into its target class name. Phone.server runs before every test, ahead of any
 * screen being built. Later steps of a test read state that earlier steps left in the AppSession
 * singleton and in the LoginRecord store.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.Md5Util;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tencent.com.cftutils.DesDecUtil;
import tencent.com.cftutils.DesEncUtil;

/** Log in, remembered accounts, verify codes, second password, activation, find password, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The key of the stored records: the MD5 of the device id, "1234567890123456" without one. */
    private static final String DEVICE_KEY = Md5Util.stringMd5("1234567890123456");

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    private static Activity loginScreen() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be found by id at once.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void signIn(Activity login, String account, String password) {
        // The account goes in before the password and the click comes last, so the login handler
        // sees both fields. Empty strings are typed as they are, which the refusal test relies on.
        Phone.type(login, R.id.login_account_edit, account);
        Phone.type(login, R.id.login_password_edit, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    private static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts; a page that is INVISIBLE or GONE reads as not shown.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String openedScreen() {
        // Reduces the intent to its target class name, so callers compare it with Class.getName().
        // An intent with no component would fail here with a NullPointerException.
        return Phone.awaitIntent().getComponent().getClassName();
    }

    private static SharedPreferences prefs(String name) {
        // The same name returns the same store the app writes, so tests can read records and also
        // seed them before a screen is built.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void numericAccountSignsInThroughSdkThenServer() {
        Activity login = loginScreen();
        signIn(login, "10001", "secret123");
        // An all-digit account that is not a phone number stops on the verify-code page first. Its
        // image view must already hold a drawable before the code is typed.
        Phone.waitFor(() -> shown(login, R.id.login_scrollview_verifycode_page));
        assertNotNull(((android.widget.ImageView) login.findViewById(R.id.login_verify_image)).getDrawable());
        Phone.type(login, R.id.login_verify_edit, "0001");
        login.findViewById(R.id.login_verify_ok_btn).performClick();
        assertEquals(MainUIActivity.class.getName(), openedScreen());
        // The session's trans seq equals the account typed, and a skey is set only once the code
        // is accepted.
        assertEquals("10001", AppSession.getInstance().getTransSeq());
        assertNotNull(AppSession.getInstance().getLogin().skey);
    }

    @Test
    public void onlyNumbersThatAreNotPhonesTakeTheSdk() {
        // A mobile number and a mail account each open the main screen with no verify step.
        for (String account : new String[] {"13800138000", "mail@example.com"}) {
            signIn(loginScreen(), account, "secret123");
            assertEquals(MainUIActivity.class.getName(), openedScreen());
        }
        // The wlogin_stub store is still empty after both logins, so neither of them wrote to it.
        assertTrue(prefs("wlogin_stub").getAll().isEmpty());
        Activity login = loginScreen();
        // A five-digit number takes the other path: the verify page appears and no screen is
        // started.
        signIn(login, "12345", "secret123");
        Phone.waitFor(() -> shown(login, R.id.login_scrollview_verifycode_page));
        assertNull(Phone.nextIntent());
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() {
        Activity login = loginScreen();
        // Each refusal is tested with the other field filled, so each toast comes from one empty
        // field alone.
        signIn(login, "", "secret123");
        assertEquals(login.getString(R.string.alert_account_null), ShadowToast.getTextOfLatestToast());
        signIn(login, "mail@example.com", "");
        assertEquals(login.getString(R.string.alert_psd_null), ShadowToast.getTextOfLatestToast());
        // The condition is true at once; the call only lets Phone.waitFor run before the check
        // that no intent was queued.
        Phone.waitFor(() -> true);
        assertNull(Phone.nextIntent());
    }

    @Test
    public void serverVerifyCodeIsShownAndSent() {
        Activity login = loginScreen();
        signIn(login, "verify@example.com", "secret123");
        // Waits for both the page and its image view to be visible, not just the page.
        Phone.waitFor(() -> shown(login, R.id.login_scrollview_verifycode_page) && shown(login, R.id.login_verify_image));
        assertTrue(Phone.screen(login).contains(login.getString(R.string.replace_verify_code)));
        // A wrong code brings the image_verifycode_error toast and leaves the verify page open for
        // a second try.
        Phone.type(login, R.id.login_verify_edit, "abcd");
        login.findViewById(R.id.login_verify_ok_btn).performClick();
        // The toast is read only after one exists, since the wrong code is checked in the
        // background before the message appears.
        Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.image_verifycode_error), ShadowToast.getTextOfLatestToast());
        // the stand-in's code: the last four digits of the sid
        Phone.type(login, R.id.login_verify_edit, AppSession.getInstance().getLogin().sid.substring(4));
        login.findViewById(R.id.login_verify_ok_btn).performClick();
        assertEquals(MainUIActivity.class.getName(), openedScreen());
    }

    @Test
    public void secondPasswordPageSendsIt() {
        Activity login = loginScreen();
        signIn(login, "second@example.com", "secret123");
        Phone.waitFor(() -> shown(login, R.id.login_scrollview_secondpass_page));
        Phone.type(login, R.id.login_second_pass, "other123");
        login.findViewById(R.id.login_second_ok_btn).performClick();
        assertEquals(MainUIActivity.class.getName(), openedScreen());
    }

    @Test
    public void rememberedAccountIsStoredOfferedAndCleared() {
        Activity login = loginScreen();
        // The remember-password box is ticked before signing in. Success then stores an encrypted
        // record under the account and names it in 0_lastAccount.
        login.findViewById(R.id.login_rem_password_chkbox).performClick();
        signIn(login, "keep@example.com", "secret123");
        assertEquals(MainUIActivity.class.getName(), openedScreen());
        // stored record: DES(device key, "WALLET" + the server's de_passwd token)
        String plain = new DesDecUtil().decDesWithStringKey(DEVICE_KEY, prefs("LoginRecord").getString("keep@example.com", ""));
        // The decrypted text must start with WALLET and have at least 80 characters after it, 6 +
        // 80 = 86 in all. The token's value is never compared.
        assertTrue(plain.startsWith("WALLET") && plain.length() >= 6 + 80);
        assertEquals("keep@example.com", prefs("LoginRecord").getString("0_lastAccount", ""));

        Activity again = loginScreen();
        // A new login screen fills the last account and shows the password as sixteen asterisks,
        // with both remember boxes ticked. The (?s) flag lets .* span the lines in between.
        assertTrue(Phone.screen(again).matches("(?s)keep@example.com\n.*\n\\*{16}\n\\[x] Remember account\n\\[x] Remember password\n.*"));
        // Login with nothing typed signs in from the stored record alone.
        again.findViewById(R.id.login_btn).performClick();
        assertEquals(MainUIActivity.class.getName(), openedScreen());

        Activity third = loginScreen();
        third.findViewById(R.id.login_history_btn).performClick();
        // The history dialog is shown through the main looper, so it is idled 100 ms before
        // ShadowDialog.getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // one saved account: its row has id 0, its clear button id 1
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal is awaited rather than asserted at once. Afterwards the account field shown must
        // be empty.
        Phone.waitFor(() -> !prefs("LoginRecord").contains("keep@example.com"));
        assertEquals("", ((EditText) third.findViewById(R.id.login_account_edit)).getText().toString());
    }

    @Test
    public void recordWithoutPrefixOrWithShortTokenIsNotOffered() {
        // Both records are encrypted with the device key the app uses, so only their contents
        // differ. One has the wrong prefix; the other carries a token of 79 characters, one short
        // of the 80 checked above.
        String bad = new DesEncUtil().encryptDesWithStringKey(DEVICE_KEY, "OTHER" + "x".repeat(90));
        String shortToken = new DesEncUtil().encryptDesWithStringKey(DEVICE_KEY, "WALLET" + "x".repeat(79));
        prefs("LoginRecord").edit().putString("bad@example.com", bad).putString("0_lastAccount", "bad@example.com").commit();
        Activity login = loginScreen();
        // The account is still offered, but the password field shows its hint and remember
        // password is unticked.
        assertTrue(Phone.screen(login).matches("(?s)bad@example.com\n.*\nPassword\n\\[x] Remember account\n\\[ ] Remember password\n.*"));

        prefs("LoginRecord").edit().putString("short@example.com", shortToken).putString("0_lastAccount", "short@example.com").commit();
        assertTrue(Phone.screen(loginScreen()).contains("[ ] Remember password"));
        // The short record is left stored as an empty string rather than removed, so getString
        // returns "" and not the null default.
        assertEquals("", prefs("LoginRecord").getString("short@example.com", null));
    }

    @Test
    public void accountNotActivatedRegistersWithSmsCode() throws Exception {
        Activity login = loginScreen();
        signIn(login, "newsms@example.com", "secret123");
        // The not-activated message comes up in a dialog; its positive button starts the register
        // screen.
        Phone.waitFor(() -> Phone.screen(login).contains(login.getString(R.string.login_notalive)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity register = Phone.open(Phone.awaitIntent());
        assertTrue(shown(register, R.id.register_verify_layout));
        // The SMS code goes into register_psd_edt and is sent before the pay password page is
        // filled.
        Phone.type(register, R.id.register_psd_edt, "138000");
        register.findViewById(R.id.register_verify_ok_btn).performClick();
        // The pay password is typed twice with the same value, then the next page asks for answer,
        // name and identity number.
        Phone.type(register, R.id.activate_pay_password1_edit, "pay12345");
        Phone.type(register, R.id.activate_pay_password2_edit, "pay12345");
        register.findViewById(R.id.activate_next).performClick();
        Phone.type(register, R.id.activate_password_answer_edit, "Blue");
        Phone.type(register, R.id.activate_true_name_edit, "Li Si");
        Phone.type(register, R.id.activate_ID_edit, "110101199001011237");
        register.findViewById(R.id.activate_ok).performClick();
        Intent main = Phone.awaitIntent();
        assertEquals(MainUIActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with from = 1. The default 0 passed to getIntExtra would show
        // if the extra were missing.
        assertEquals(1, main.getIntExtra("from", 0));
        // The true name typed on the register screen ends up in the session's login.
        assertEquals("Li Si", AppSession.getInstance().getLogin().purchaser_true_name);
    }

    @Test
    public void findPasswordFromMainMenu() throws Exception {
        Activity main = Phone.login("13800138000");
        RoboMenu menu = new RoboMenu(main);
        // The menu is built on a RoboMenu so the find-password item can be shown to exist before
        // it is clicked through the shadow.
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.mainui_menu_findpass));
        shadowOf(main).clickMenuItem(R.id.mainui_menu_findpass);
        Activity find = Phone.open(Phone.awaitIntent());
        // a letter among the first 17 characters fails the check digit test
        Phone.type(find, R.id.findpass_current_idcard, "11010119900101X237");
        find.findViewById(R.id.findpass_next_btn).performClick();
        // The bad number shows an alert with findpass_validate_idcard_valid and leaves the second
        // page hidden.
        assertEquals(find.getString(R.string.findpass_validate_idcard_valid),
                shadowOf(Phone.alert()).getMessage().toString());
        assertFalse(shown(find, R.id.findpass_second_page_view));
        // The alert is dismissed before the fields are corrected, so Phone.alert afterwards cannot
        // return this one.
        Phone.alert().dismiss();
        // A valid 18-character number, the phone and a matching new password twice move on to the
        // second page, which shows the phone entered.
        Phone.type(find, R.id.findpass_current_idcard, "110101199001011237");
        Phone.type(find, R.id.findpass_current_phone, "13800138000");
        Phone.type(find, R.id.findpass_input_newpass, "new12345");
        Phone.type(find, R.id.findpass_input_newpass_again, "new12345");
        find.findViewById(R.id.findpass_next_btn).performClick();
        assertTrue(shown(find, R.id.findpass_second_page_view));
        assertTrue(Phone.screen(find).contains("13800138000"));
    }

    @Test
    public void logoutFromMainMenuReturnsToLogin() throws Exception {
        Activity main = Phone.login("13800138000");
        shadowOf(main).clickMenuItem(R.id.mainui_menu_logout);
        // Logging out starts LoginActivity, clears the session's login and finishes the main
        // screen.
        assertEquals(LoginActivity.class.getName(), openedScreen());
        assertNull(AppSession.getInstance().getLogin());
        assertTrue(main.isFinishing());
    }
}
