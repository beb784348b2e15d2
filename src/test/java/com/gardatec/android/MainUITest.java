package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.standin.Accounts;
import com.gardatec.standin.MainScripts;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: balance, unread badge, app centre, version check and update, menu. */
@RunWith(RobolectricTestRunner.class)
public class MainUITest {

    /**
     * Directory of the cached app-centre list file qq_lifehelper; tests delete it or write it
     * before login to choose which list the main screen starts from.
     */
    private static final String CACHE_DIR = "/data/data/com.gardatec.android/cache/cachedata/";

    @Before
    public void server() throws Exception {
        // Runs before every test so that late answers from an earlier test's requests cannot reach
        // this test's screens.
        Phone.server();
    }

    @After
    public void reset() {
        // Clears the property that the update test sets, so that a later update check does not see
        // a newer version.
        System.clearProperty("standin.version");
    }

    /**
     * Casts the view to TextView, so id must name a TextView or a subclass of it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshShowsBalanceLessFreeze() throws Exception {
        Activity main = Phone.login("13800138101");
        assertEquals("ZhangSan", text(main, R.id.mainui_true_name));
        assertEquals("13800138101", text(main, R.id.txt_accountname));
        assertEquals("1,000.00", text(main, R.id.txt_balance));
        // Freezing 2550 cents against the 1,000.00 balance gives 100000 - 2550 = 97450 cents,
        // shown as 974.50 after the refresh.
        Accounts.open("13800138101").freeze = 2550;
        shadowOf(main).clickMenuItem(R.id.mainui_menu_refresh);
        Phone.waitFor(() -> "974.50".equals(text(main, R.id.txt_balance)));
        // The session keeps the balance in cents as plain digits, with no separator or decimal
        // point.
        assertEquals("97450", AppSession.getInstance().getLogin().balance);
        assertFalse(text(main, R.id.mainui_lasttime).isEmpty());
    }

    @Test
    public void badgeShowsUnreadCountAndOpensMessageCenter() throws Exception {
        Activity main = Phone.login("13800138102");
        TextView badge = main.findViewById(R.id.number);
        Phone.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        int unread = MainScripts.unreadCount.applyAsInt(Accounts.open("13800138102"));
        assertEquals(String.valueOf(unread), badge.getText().toString());
        main.findViewById(R.id.mainui_message).performClick();
        assertEquals(MessageCenterActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
    }

    @Test
    public void withoutCacheRawListIsShownAndServerListIsCached() throws Exception {
        // With no cache file the built-in list shows first; the list the server then sends is
        // written to this file, which is awaited below.
        new File(CACHE_DIR + "qq_lifehelper").delete();
        Activity main = Phone.login("13800138103");
        // Phone.screen joins visible texts with newlines, so this also checks the order of the
        // tiles.
        assertTrue(Phone.screen(main).contains("Recharge\nWithdraw\nTransfer\nStatement\nCard repayment\n"));
        Phone.waitFor(() -> new File(CACHE_DIR + "qq_lifehelper").exists());
        assertTrue(AppUtils.readTextFile(CACHE_DIR, "qq_lifehelper").contains("<appid>LOTTERY</appid>"));

        Phone.findTile(main, "Recharge").performClick();
        assertEquals("com.gardatec.android.RechargeActivity", Phone.awaitIntent().getComponent().getClassName());
        Phone.findTile(main, "Help").performClick();
        Intent web = Phone.awaitIntent();
        assertEquals(MoreWebAppActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://payment.example/cgi-bin/clappv1.0/cl_help.cgi?chv=2&req_type=1", web.getStringExtra("url"));
    }

    @Test
    public void cachedListIsShownAndTileWithoutScreenShowsToast() throws Exception {
        // The record with isshow 0 must not appear, and index sets the order of the rest.
        AppUtils.writeFile(CACHE_DIR, "qq_lifehelper", "<root><retcode>0</retcode>"
                + "<record><appid>LOTTERY</appid><name>Lottery</name><isshow>1</isshow><index>1</index></record>"
                + "<record><appid>CINEMA</appid><name>Cinema</name><isshow>1</isshow><index>2</index></record>"
                + "<record><appid>HIDDEN</appid><name>Hidden</name><isshow>0</isshow><index>3</index></record></root>");
        Activity main = Phone.login("13800138104");
        String shown = Phone.screen(main);
        // The cached tiles follow Statement and take the place of Card repayment from the built-in
        // list.
        assertTrue(shown, shown.contains("Statement\nLottery\nCinema\n"));
        assertFalse(shown.contains("Card repayment") || shown.contains("Hidden"));

        Phone.findTile(main, "Cinema").performClick();
        // Cinema names no screen, so no intent starts and a toast shows instead.
        assertNull(Phone.nextIntent());
        assertEquals("该应用现暂时停用，敬请谅解！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() throws Exception {
        Activity main = Phone.login("13800138105");
        // Set after login; the test expects the value 41 to be offered as version 4.1.
        System.setProperty("standin.version", "41");
        shadowOf(main).clickMenuItem(R.id.mainui_menu_update);
        Phone.waitFor(() -> Phone.screen(main).contains("Version 4.1 is available. Update now?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent download = Phone.awaitIntent();
        assertEquals("http://static.example/android/wallet.apk", download.getStringExtra("download_url"));
        // Opening the download screen downloads the file and then asks to install it through an
        // ACTION_VIEW intent with the APK MIME type.
        Phone.open(download);
        Intent install = Phone.awaitIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/wallet.apk"));

        // a download that failed and is cancelled before its retry is due starts no new download
        download.putExtra("download_url", "http://static.example/android/missing.apk");
        DownloadDialogActivity failed = (DownloadDialogActivity) Phone.open(download);
        // quitflag together with a visible result view marks a download that has failed and is
        // waiting.
        Phone.waitFor(() -> failed.quitflag && failed.resultView.getVisibility() == View.VISIBLE);
        Thread thread = failed.downloadThread;
        failed.findViewById(R.id.cancel_btn).performClick();
        // Advances the main looper clock by three seconds, so any retry scheduled within that time
        // would run; an unchanged thread object shows that none started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(thread, failed.downloadThread);
    }

    @Test
    public void sameVersionIsReportedAsLatest() throws Exception {
        Activity main = Phone.login("13800138106");
        // reset() leaves standin.version cleared here, so no newer version is offered.
        shadowOf(main).clickMenuItem(R.id.mainui_menu_update);
        Phone.waitFor(() -> Phone.screen(main).contains("You have the latest version."));
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        Activity main = Phone.login("13800138107");
        // Menu items and expected screens are paired by index, so both arrays must keep the same
        // length and order.
        int[] items = {R.id.mainui_menu_about, R.id.mainui_menu_cert, R.id.represent_menu_phone,
                R.id.mainui_menu_feedback, R.id.mainui_menu_help};
        Class<?>[] screens = {AboutActivity.class, CertManagerActivity.class, RepresentActivity.class,
                SuggestActivity.class, HelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), Phone.awaitIntent().getComponent().getClassName());
        }
        shadowOf(main).clickMenuItem(R.id.mainui_menu_exit);
        // Exit only asks for confirmation here; the dialog text is checked through Phone.screen.
        assertTrue(Phone.screen(main).contains(main.getString(R.string.confirm_to_exit)));

        shadowOf(main).clickMenuItem(R.id.mainui_menu_logout);
        assertEquals(LoginActivity.class.getName(), Phone.awaitIntent().getComponent().getClassName());
        // Logout clears the session's login and finishes the main screen as well as opening login.
        assertNull(AppSession.getInstance().getLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void classExtraOpensTheNamedScreen() throws Exception {
        Phone.login("13800138108");
        // The class extra gives a screen's simple class name, and params is passed on unchanged to
        // the screen it opens.
        Intent link = new Intent().putExtra("class", "HelpActivity").putExtra("params", "page=2");
        // A second main screen is built directly with the link intent; the login before it leaves
        // a session in place.
        Robolectric.buildActivity(MainUIActivity.class, link).setup();
        Intent next = Phone.awaitIntent();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("page=2", next.getStringExtra("params"));
    }
}
