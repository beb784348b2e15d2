/*
 * Covers the message centre: listing messages, reading them and marking them read, deleting them,
 * and the background GetMsgService that a daily alarm or a returning connection starts to fetch
 * messages and post a notification. Helpers open the centre from the main screen, log in with the
 * account remembered so the service has an account to fetch for, tap list rows and confirm
 * dialogs. Server-side unread counts are read back through MessageScripts, and the app's copy
 * through AppSession and the activities' own fields. The tests build activities and services by
 * hand and drive them directly.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardatec.android.util.AppSession;
import com.gardatec.standin.MessageScripts;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Robolectric's application, used to send broadcasts, build intents, read strings and look up
     * system services.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Launcher's way in: log in, then the main screen's message badge. */
    private static MessageCenterActivity center(String uin) throws Exception {
        MainUIActivity main = (MainUIActivity) Phone.login(uin);
        main.findViewById(R.id.mainui_message).performClick();
        MessageCenterActivity center = (MessageCenterActivity) Phone.open(Phone.awaitIntent());
        // messageListView is assigned only once the list has loaded, so waiting on it means the
        // messages are in.
        Phone.waitFor(() -> center.messageListView != null);
        return center;
    }

    /** Logs in with "remember account" ticked: the service asks for this account's messages. */
    private static void loginRemembered(String uin) {
        // A fresh login screen; performClick toggles the remember box, so this relies on it
        // starting unticked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(uin);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("secret123");
        login.findViewById(R.id.login_rem_account_chkbox).performClick();
        login.findViewById(R.id.login_btn).performClick();
        // Consumes the intent the login starts, so it is not taken as the next intent later in the
        // test.
        Phone.awaitIntent();
    }

    private static void tap(ListView list, int position) {
        // Builds a fresh row view for the click and passes the position as the row id too, so a
        // listener reading either sees the same index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void confirm() {
        // Presses OK on the newest alert dialog, here the confirmation the delete button raises.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listOpenMarkReadAndFollowLink() throws Exception {
        MessageCenterActivity center = center("13800138001");
        String list = Phone.screen(center);
        assertTrue(list, list.contains("Phone top-up offer") && list.contains("Security reminder")
                && list.contains("Welcome to your wallet"));
        // Net state after the list has loaded; opening an unread message below changes it to 1.
        assertEquals(2, AppSession.getInstance().getNetState());

        // open the newest (unread): detail page, marked read on the server
        tap(center.messageListView, 0);
        assertTrue(Phone.screen(center).contains("Top up a phone this week and save 2%."));
        // The read mark reaches the server later; the test waits for refreshPending before
        // checking its effects.
        Phone.waitFor(() -> center.refreshPending);
        // A record that has been read is stored with state "2", and the server now counts one
        // unread message.
        assertEquals("2", center.messages.getRecords().get(0).state);
        assertEquals(1, AppSession.getInstance().getNetState());
        assertEquals(1, MessageScripts.unread("13800138001"));

        // back returns to the list page; the read one has a link that opens in the web view
        center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the detail page shows the list layout again rather than closing the activity.
        assertEquals(View.VISIBLE, center.listLayout.getVisibility());
        tap(center.messageListView, 1);
        // Still true after opening a message that was already read.
        assertTrue(center.refreshPending);
        // This message's link opens in the web-app screen, its address in the url extra.
        center.detailLinkButton.performClick();
        Intent web = Phone.awaitIntent();
        assertEquals(MoreWebAppActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://static.example/help/security.html", web.getStringExtra("url"));
    }

    @Test
    public void deleteOneThenAllWithSelectAll() throws Exception {
        MessageCenterActivity center = center("13800138002");
        shadowOf(center).clickMenuItem(R.id.message_menu_delete);
        // The delete menu item starts the delete screen, which the test then opens by hand.
        MessageCenterDeleteActivity delete = (MessageCenterDeleteActivity) Phone.open(Phone.awaitIntent());
        // none selected: the code keeps Delete disabled
        assertFalse(delete.deleteButton.isEnabled());
        // Selecting one row is enough to enable Delete.
        tap(delete.messageListView, 1);
        assertTrue(delete.deleteButton.isEnabled());
        delete.deleteButton.performClick();
        confirm();
        // The delete screen finishes only after the deletion is done, so the toast and the counts
        // are checked after that.
        Phone.waitFor(delete::isFinishing);
        assertEquals(app.getString(R.string.message_delete_success), ShadowToast.getTextOfLatestToast());
        // Three records less one; the server still counts 2 unread, so the removed record was a
        // read one.
        assertEquals(2, AppSession.getInstance().getMessages().getRecords().size());
        assertEquals(2, MessageScripts.unread("13800138002"));

        // A second delete screen, opened directly on the session's remaining two records.
        delete = (MessageCenterDeleteActivity) Phone.open(new Intent(app, MessageCenterDeleteActivity.class));
        delete.selectAllLabel.performClick();
        // Select all sets allSelected and ticks every entry of checkedItems.
        assertTrue(delete.allSelected && delete.checkedItems[0] && delete.checkedItems[1]);
        delete.deleteButton.performClick();
        confirm();
        MessageCenterDeleteActivity all = delete;
        Phone.waitFor(all::isFinishing);
        // Both records are gone from the session and nothing is left unread on the server.
        assertEquals(0, AppSession.getInstance().getMessages().getRecords().size());
        assertEquals(0, MessageScripts.unread("13800138002"));

        // an empty box: the center says so, and Delete shows the code's message
        MessageCenterActivity empty = (MessageCenterActivity) Phone.open(new Intent(app, MessageCenterActivity.class));
        Phone.waitFor(() -> empty.messageListView != null);
        // With no records the nodata view is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata).getVisibility());
        shadowOf(empty).clickMenuItem(R.id.message_menu_delete);
        // On an empty box the delete menu item shows the cannot-delete toast.
        assertEquals(app.getString(R.string.message_cannot_delete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootSetsDailyAlarmOnce() {
        // Sent twice: the check below expects a single scheduled alarm, so a second boot must not
        // add another.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Waits on a condition that already holds, so only waitFor's own processing runs before
        // the checks.
        Phone.waitFor(() -> true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats daily and starts GetMsgService through its pending intent.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(GetMsgService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmNotifiesAndNotificationOpensCenter() throws Exception {
        loginRemembered("13800138003");
        // Start id 1; the service is expected to fetch, notify and then stop itself.
        ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Phone.waitFor(() -> shadowOf(nm).size() == 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Phone top-up offer", shadowOf(shown).getContentTitle());

        // The notification's content intent opens the centre straight on the message detail with a
        // Home control, and showing it marks the message read on the server, so the unread count
        // falls to 1.
        MessageCenterActivity center = (MessageCenterActivity) Phone.open(shadowOf(shown.contentIntent).getSavedIntent());
        String detail = Phone.screen(center);
        assertTrue(detail, detail.contains("Top up a phone this week and save 2%.") && detail.contains("Home"));
        Phone.waitFor(() -> MessageScripts.unread("13800138003") == 1);
    }

    @Test
    public void connectionBackFetchesOnlyInAllowedHours() throws Exception {
        loginRemembered("13800138004");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile and no Wi-Fi info the service sees no connection, so it keeps running and
        // listens for a connectivity broadcast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        GetMsgService service = Robolectric.buildService(GetMsgService.class).create().startCommand(0, 1).get();
        // The connectivity receiver was registered because the phone started offline.
        assertNotNull(service.receiver);

        // still offline: the broadcast is ignored
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.waitFor(() -> true);
        // Not stopped yet: a broadcast while still offline is ignored and the service keeps
        // waiting.
        assertFalse(shadowOf(service).isStoppedBySelf());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Hour in GMT+8, the zone the fetch window is checked in; the expected count below follows
        // from it, e.g. one notification at 10:00 and none at 09:59 or 20:00.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA).get(Calendar.HOUR_OF_DAY);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service stops itself in either branch, so stopping is what the test waits for.
        Phone.waitFor(() -> shadowOf(service).isStoppedBySelf());
        // the clock picks the branch: 10:00-20:00 (GMT+8) fetches and notifies, else it stops quietly
        assertEquals(hour >= 10 && hour < 20 ? 1 : 0, shadowOf(nm).size());
        // Stopping also unregisters the connectivity receiver, so it no longer appears among the
        // registered ones.
        assertNull(shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver == service.receiver).findFirst().orElse(null));
    }
}
