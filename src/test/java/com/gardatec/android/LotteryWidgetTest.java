/*
 * Robolectric tests for the home-screen widget: it shows a game's issue and numbers, and its buy
 * button either asks to set up quick buy or goes to a confirm screen. After the user logs in, a
 * settings screen turns quick buy on with the login password. The widget then logs in by itself to
 * buy, even after the app's own session has ended, which openQuickBuy sets up. Tests rely on state
 * kept in shared preferences (the saved password and the last payment-password check) and on the
 * widget login, which endWidgetLogin clears after each test.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatec.android.models.LotteryMyHis;
import com.gardatec.android.util.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import tencent.com.cftutils.DesDecUtil;

/** The home-screen widget: its issue and numbers, quick buy with its own login, its settings. */
@RunWith(RobolectricTestRunner.class)
public class LotteryWidgetTest {

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** The widget's login stays in force while a confirm screen lives; the tests leave none. */
    @After
    public void endWidgetLogin() {
        // Clears the widget's login that a test may leave behind, so the next test starts without
        // it.
        Millionaire.useServer(-1);
        Millionaire.setHeader(null);
    }

    /** The home screen places the widget; returns its view once the issue has come. */
    private static View widget() {
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Places the widget through Robolectric's app widget manager and waits until its issue
        // line has been filled in from the server.
        View widget = home.getViewFor(home.createWidget(LotteryWidget.class, R.layout.lottery_widget));
        Phone.waitFor(() -> text(widget, R.id.lottery_widget_issue).startsWith("Issue 20"));
        return widget;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void press(int button) {
        // Clicks a button of whichever alert dialog was shown last, such as the logout
        // confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Phone.waitFor(() -> true);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A tap on the widget's buy button: the screen that it opens. */
    private static Activity buy(View widget) throws Exception {
        widget.findViewById(R.id.lottery_widget_buy).performClick();
        return Phone.open(Phone.awaitIntent());
    }

    /** Logs in on the login screen, with the verify code when the server asks for one. */
    private static void logIn(Activity login, String account) {
        Phone.type(login, R.id.login_account_edit, account);
        Phone.type(login, R.id.login_password_edit, "secret123");
        login.findViewById(R.id.login_btn).performClick();
        // Accounts starting with "verify" are asked for a verify code after the password. The code
        // typed is the session's sid from its fifth character on.
        if (account.startsWith("verify")) {
            Phone.waitFor(() -> shown(login, R.id.login_scrollview_verifycode_page));
            Phone.type(login, R.id.login_verify_edit, AppSession.getInstance().getLogin().sid.substring(4));
            login.findViewById(R.id.login_verify_ok_btn).performClick();
        }
    }

    /** Turns quick buy on (login password secret123) on an open settings screen. */
    private static void turnOn(LotteryWidgetSettingActivity settings) {
        settings.openButton.performClick();
        Phone.type(settings, R.id.lottery_widget_pass, "secret123");
        settings.findViewById(R.id.lottery_widget_save).performClick();
        // Success is recognised only by the "open ok" toast, so the test waits for it.
        Phone.waitFor(() -> settings.getString(R.string.lottery_widget_open_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * From the widget with quick buy off: its dialog, the login screen, the settings (the
     * nickname first), quick buy on, then log out so that the widget logs in by itself.
     */
    private static void openQuickBuy(View widget, String account, String nickname) throws Exception {
        Activity dialog = buy(widget);
        assertTrue(dialog instanceof LotteryWidgetDialogActivity);
        dialog.findViewById(R.id.lottery_widget_ok).performClick();
        Intent toLogin = Phone.awaitIntent();
        // The login screen is told it was opened from the widget, and after login it leads to the
        // widget settings.
        assertEquals("LotteryWidget", toLogin.getStringExtra("from"));
        logIn(Phone.open(toLogin), account);
        LotteryWidgetSettingActivity settings = (LotteryWidgetSettingActivity) Phone.open(Phone.awaitIntent());
        // A user without a nickname is asked for one as soon as the settings screen opens.
        Phone.waitFor(() -> settings.nickDialog != null && settings.nickDialog.isShowing());
        ((EditText) settings.nickDialog.findViewById(R.id.lottery_user_nick)).setText(nickname);
        settings.nickDialog.findViewById(R.id.lottery_ok).performClick();
        Phone.waitFor(() -> text(settings.getWindow().getDecorView(), R.id.lottery_widget_nick).equals(nickname));
        turnOn(settings);
        settings.findViewById(R.id.lottery_widget_logout).performClick();
        // Logging out clears the session, so the next buy has to go through the widget's own login
        // with the saved password.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
        assertNull(AppSession.getInstance().getLogin());
    }

    /** Confirms the widget's bet; the payment password when it is asked; returns the next screen. */
    private static Activity confirm(LotteryWidgetConfirmActivity confirm, String payPassword) throws Exception {
        confirm.findViewById(R.id.lottery_widget_ok).performClick();
        // The payment-password block must be shown exactly when the caller supplies a password,
        // and must be hidden when it passes null.
        assertEquals(payPassword != null, shown(confirm, R.id.lottery_widget_pass_layout));
        if (payPassword != null) {
            Phone.type(confirm, R.id.paycenter_pass, payPassword);
            confirm.findViewById(R.id.lottery_pass_btn).performClick();
        }
        return Phone.open(Phone.awaitIntent());
    }

    @Test
    public void widgetShowsGameIssueAndNumbersAndTheReceiverRefreshesThem() {
        View widget = widget();
        assertEquals("Double Color Ball", text(widget, R.id.lottery_widget_name));
        String numbers = text(widget, R.id.lottery_widget_balls);
        // Six two-digit numbers, then "+" and one more, for example "03 09 14 21 27 33 + 08".
        assertTrue(numbers, numbers.matches("(\\d\\d ){5}\\d\\d \\+ \\d\\d"));
        widget.findViewById(R.id.lottery_widget_refresh).performClick();
        // Refresh waits until the numbers change, so the receiver has drawn a new set.
        Phone.waitFor(() -> !text(widget, R.id.lottery_widget_balls).equals(numbers));
        assertTrue(text(widget, R.id.lottery_widget_issue).startsWith("Issue 20"));
    }

    @Test
    public void quickBuyLogsInWithTheSavedPasswordAndBuys() throws Exception {
        View widget = widget();
        openQuickBuy(widget, "13924000001", "widget24a");
        String numbers = text(widget, R.id.lottery_widget_balls).replace(" + ", " ");
        LotteryWidgetConfirmActivity confirm = (LotteryWidgetConfirmActivity) buy(widget);
        String screen = Phone.screen(confirm);
        // The confirm screen drops leading zeros: \b0 removes a 0 only at the start of a number,
        // so "03" becomes "3" while "10" stays as it is.
        assertTrue(screen, screen.contains("Double Color Ball") && screen.contains(numbers.replaceAll("\\b0", "")));

        Activity success = confirm(confirm, "secret123");
        assertTrue(success instanceof LotteryWidgetBuySuccessActivity);
        assertTrue(Phone.screen(success), Phone.screen(success).contains("Bought: Double Color Ball, issue 20"));
        // The widget's purchase does not log the app in: the session stays empty, and only the
        // widget remembers the user name.
        assertNull(AppSession.getInstance().getLogin());
        assertEquals("13924000001", LotteryWidget.getUserName(confirm));
        // the ticket is the newest of the account's bets in My lottery (the confirm screen has closed)
        endWidgetLogin();
        String issue = text(widget, R.id.lottery_widget_issue);
        LotteryMyHis newest = LotteryMyBetTest.records(LotteryMyBetTest.history(LotteryMyBetTest.myBets("13924000001"),
                R.id.lottery_history_single_btn)).details.get(0);
        assertTrue(issue, issue.contains(newest.issue));
        // The newest single bet is one Double Color Ball ticket for 2.00, in the issue the widget
        // shows.
        assertEquals("ssq 2.00", newest.type + " " + newest.fee);
    }

    @Test
    public void paymentPasswordIsAskedAgainAfterADay() throws Exception {
        View widget = widget();
        openQuickBuy(widget, "13924000002", "widget24b");
        confirm((LotteryWidgetConfirmActivity) buy(widget), "secret123");
        // the same day: straight through, with the widget's login from the first buy
        assertTrue(confirm((LotteryWidgetConfirmActivity) buy(widget), null) instanceof LotteryWidgetBuySuccessActivity);

        // Days are counted as milliseconds since the epoch divided by 86,400,000. Storing today −
        // 1 makes the last password check look like yesterday's, so the next buy asks again.
        long today = System.currentTimeMillis() / 86400000;
        prefs("ConfigPref").edit().putString("conf_lottery_widget_check_time40", Long.toString(today - 1)).commit();
        LotteryWidgetConfirmActivity confirm = (LotteryWidgetConfirmActivity) buy(widget);
        confirm.findViewById(R.id.lottery_widget_ok).performClick();
        assertTrue(shown(confirm, R.id.lottery_widget_pass_layout));
        Phone.type(confirm, R.id.paycenter_pass, "wrong99");
        confirm.findViewById(R.id.lottery_pass_btn).performClick();
        Phone.waitFor(() -> Phone.screen(confirm).contains("The payment password is wrong."));
        // A wrong password shows an error on the same screen and opens no next screen.
        assertNull(Phone.nextIntent());
    }

    @Test
    public void widgetLoginAsksForTheVerifyCode() throws Exception {
        View widget = widget();
        openQuickBuy(widget, "verify13924000003@example.com", "widget24c");
        LotteryWidgetConfirmActivity confirm = (LotteryWidgetConfirmActivity) buy(widget);
        confirm.findViewById(R.id.lottery_widget_ok).performClick();
        Phone.type(confirm, R.id.paycenter_pass, "secret123");
        confirm.findViewById(R.id.lottery_pass_btn).performClick();
        Phone.waitFor(() -> shown(confirm, R.id.login_scrollview_verifycode_page) && shown(confirm, R.id.login_verify_image));
        // A wrong code is refused with a toast and a new verify image. The code from the widget's
        // own login sid is then accepted, and the purchase goes through.
        Phone.type(confirm, R.id.login_verify_edit, "abcd");
        confirm.findViewById(R.id.login_verify_ok_btn).performClick();
        Phone.waitFor(() -> confirm.getString(R.string.image_verifycode_error).equals(ShadowToast.getTextOfLatestToast()));
        Phone.waitFor(() -> shown(confirm, R.id.login_verify_image));
        Phone.type(confirm, R.id.login_verify_edit, confirm.login.sid.substring(4));
        confirm.findViewById(R.id.login_verify_ok_btn).performClick();
        assertEquals(LotteryWidgetBuySuccessActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
    }

    @Test
    public void settingsFromTheHallSwitchQuickBuySaveThePasswordSetTheNicknameAndLogOut() throws Exception {
        View widget = widget();
        Activity hall = Phone.open(new Intent().setClassName(Phone.login("13924000004"), LotteryActivity.class.getName()));
        // The hall's widget menu asks a user with no nickname to register one first.
        shadowOf(hall).clickMenuItem(R.id.lottery_menu_widget);
        LotteryActivity lottery = (LotteryActivity) hall;
        Phone.waitFor(() -> lottery.nickDialog != null && lottery.nickDialog.isShowing());
        ((EditText) lottery.nickDialog.findViewById(R.id.lottery_user_nick)).setText("widget24d");
        lottery.nickDialog.findViewById(R.id.lottery_ok).performClick();
        // the hall shows the new lottery user, and its confirm button opens the widget settings
        Phone.waitFor(() -> shown(hall, R.id.lottery_confirm_layout));
        hall.findViewById(R.id.lottery_confirm_btn).performClick();
        LotteryWidgetSettingActivity settings = (LotteryWidgetSettingActivity) Phone.open(Phone.awaitIntent());
        assertEquals("widget24d", text(settings.getWindow().getDecorView(), R.id.lottery_widget_nick));

        settings.openButton.performClick();
        settings.findViewById(R.id.lottery_widget_save).performClick();
        // Saving without a password is refused with a toast, and quick buy stays off.
        assertEquals(settings.getString(R.string.alert_psd_null), ShadowToast.getTextOfLatestToast());
        turnOn(settings);
        // The password is stored encrypted, under the account number, in the LotteryUsersRecord
        // preferences. Decrypting with the test's key gives a prefix followed by the password.
        String saved = prefs("LotteryUsersRecord").getString("13924000004", null);
        assertEquals("TENPAYsecret123", new DesDecUtil().decDesWithStringKey("1234567890123456", saved));
        // With quick buy on, the widget's buy button goes straight to the confirm screen.
        assertTrue(buy(widget) instanceof LotteryWidgetConfirmActivity);

        settings.findViewById(R.id.lottery_widget_nick_btn).performClick();
        ((EditText) settings.nickDialog.findViewById(R.id.lottery_user_nick)).setText("ab");
        settings.nickDialog.findViewById(R.id.lottery_ok).performClick();
        assertEquals(settings.getString(R.string.lottery_nickname_least), ShadowToast.getTextOfLatestToast());
        ((EditText) settings.nickDialog.findViewById(R.id.lottery_user_nick)).setText("widget24e");
        settings.nickDialog.findViewById(R.id.lottery_ok).performClick();
        Phone.waitFor(() -> text(settings.getWindow().getDecorView(), R.id.lottery_widget_nick).equals("widget24e"));

        // Turning quick buy off hides the open settings but still needs the password. It then
        // removes the saved record, and the widget's buy button falls back to the set-up dialog.
        settings.closeButton.performClick();
        assertFalse(shown(settings, R.id.lottery_widget_open_layout));
        Phone.type(settings, R.id.lottery_widget_pass, "secret123");
        settings.findViewById(R.id.lottery_widget_save).performClick();
        Phone.waitFor(() -> settings.getString(R.string.lottery_widget_close_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs("LotteryUsersRecord").contains("13924000004"));
        assertTrue(buy(widget) instanceof LotteryWidgetDialogActivity);

        settings.findViewById(R.id.lottery_widget_logout).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
        // Logging out from the settings also clears the session's transaction sequence.
        assertNull(AppSession.getInstance().getTransSeq());
    }
}
