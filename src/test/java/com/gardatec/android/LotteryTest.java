/*
 * Robolectric tests for the lottery hall: its six games with issue and countdown, the nickname
 * dialog and its length checks, the draw-notice list and one game's draw history, and the help
 * pages. The hall helper logs in and waits until the issues have loaded. row finds a game's row by
 * name in either the hall or the notice panel, and nicknameDialog opens the dialog by tapping a
 * game as a user without a nickname. Each test starts after Phone.server in @Before.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The lottery hall, the nickname, draw notices and their history, and the lottery help. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Logs in, opens the hall the way its app-center tile does, and waits for the issues. */
    private static Activity hall(String account) throws Exception {
        Activity main = Phone.login(account);
        Activity hall = Phone.open(new Intent().setClassName(main, LotteryActivity.class.getName()));
        ViewGroup panel = hall.findViewById(R.id.lottery_panel);
        // The hall counts as ready when all six rows exist and the "Pick 5 of 15" row has issue
        // text, which the tests take as the sign that issues have arrived.
        Phone.waitFor(() -> panel.getChildCount() == 6 && text(row(hall, "Pick 5 of 15"), R.id.lottery_rand).length() > 0);
        return hall;
    }

    /** The hall row (or notice row) of a game, by its name. */
    private static View row(Activity activity, String name) {
        // The same lookup serves both screens: the hall panel for LotteryActivity, and the notice
        // panel for anything else.
        ViewGroup panel = activity.findViewById(activity instanceof LotteryActivity ? R.id.lottery_panel : R.id.lottery_notice_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (name.equals(text(panel.getChildAt(i), R.id.lottery_type))) {
                return panel.getChildAt(i);
            }
        }
        // An unknown game name fails the test rather than returning null.
        throw new AssertionError("no row " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens the nickname dialog: an unregistered user taps a partner-sold game. */
    private static Dialog nicknameDialog(Activity hall) {
        // Tapping the buy button of the Super Lotto row, as a user with no nickname, brings up the
        // dialog that LotteryActivity keeps in nickDialog.
        row(hall, "Super Lotto").findViewById(R.id.lottery_submit).performClick();
        LotteryActivity lottery = (LotteryActivity) hall;
        Phone.waitFor(() -> lottery.nickDialog != null && lottery.nickDialog.isShowing());
        return lottery.nickDialog;
    }

    private static void submitNickname(Dialog dialog, String nickname) {
        ((EditText) dialog.findViewById(R.id.lottery_user_nick)).setText(nickname);
        dialog.findViewById(R.id.lottery_ok).performClick();
    }

    @Test
    public void hallShowsGamesWithIssueAndCountdown() throws Exception {
        Activity hall = hall("13800138000");
        String screen = Phone.screen(hall);
        for (String game : new String[] {"Double Color Ball", "3D", "Seven Happy", "Time Lottery", "Pick 5 of 15", "Super Lotto"}) {
            assertTrue(screen, screen.contains(game));
        }
        View ssq = row(hall, "Double Color Ball");
        // The issue line is "Issue " and a seven-digit number starting with 20, for example "Issue
        // 2024001 closes in:".
        assertTrue(text(ssq, R.id.lottery_rand), text(ssq, R.id.lottery_rand).matches("Issue 20\\d{5} closes in:"));
        // The countdown shows days only when there are any, then hours, minutes and seconds.
        assertTrue(text(ssq, R.id.lottery_time), text(ssq, R.id.lottery_time).matches("(\\d+ d )?\\d+ h \\d+ min \\d+ s"));
    }

    @Test
    public void nicknameEmptyRefusedThenSetOpensGame() throws Exception {
        Activity hall = hall("13800138071");
        Dialog dialog = nicknameDialog(hall);
        submitNickname(dialog, "");
        assertEquals(string(R.string.lottery_nickname_least), ShadowToast.getTextOfLatestToast());
        // A refused nickname leaves the dialog open for another try.
        assertTrue(dialog.isShowing());

        submitNickname(dialog, "Lucky7");
        View confirm = hall.findViewById(R.id.lottery_confirm_layout);
        // A nickname that is accepted reveals the confirm layout with the account's real name. Its
        // button then opens the game's web page with the URL and title in the extras.
        Phone.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.lottery_nick_success), ShadowToast.getTextOfLatestToast());
        assertEquals("ZhangSan", text(hall.getWindow().getDecorView(), R.id.lottery_true_name));

        hall.findViewById(R.id.lottery_confirm_btn).performClick();
        Intent page = Phone.awaitIntent();
        assertEquals(MoreWebAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://lottery.example/caipiao/dlt.html?act=buy", page.getStringExtra("url"));
        assertEquals("Super Lotto", page.getStringExtra("title"));
    }

    @Test
    public void nicknameLengthCountsWideCharactersTwice() throws Exception {
        Dialog dialog = nicknameDialog(hall("13800138072"));
        submitNickname(dialog, "ab");
        assertEquals(string(R.string.lottery_nickname_least), ShadowToast.getTextOfLatestToast());
        // Seven wide characters are too long, though "ab" is too short. So the length limit counts
        // each wide character twice, giving 14 here.
        submitNickname(dialog, "\u5f20\u4e09\u674e\u56db\u738b\u4e94\u8d75");
        assertEquals(string(R.string.lottery_nickname_most), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesListGamesAndOneGameHistoryShowsPrizes() throws Exception {
        Activity hall = hall("13800138000");
        hall.findViewById(R.id.lottery_notice).performClick();
        Activity notices = Phone.open(Phone.awaitIntent());
        ViewGroup panel = notices.findViewById(R.id.lottery_notice_panel);
        Phone.waitFor(() -> panel.getChildCount() == 6);
        // Each notice row shows seven two-digit numbers separated by spaces.
        assertTrue(text(row(notices, "Double Color Ball"), R.id.lottery_notice).matches("(\\d\\d ){6}\\d\\d"));

        // Super Lotto's notice opens a web page, while Double Color Ball opens the draw history in
        // the app with lottery_type "ssq".
        row(notices, "Super Lotto").performClick();
        assertEquals("http://lottery.example/caipiao/dlt.html?act=notice&bc_type=dlt", Phone.awaitIntent().getStringExtra("url"));

        row(notices, "Double Color Ball").performClick();
        Intent next = Phone.awaitIntent();
        assertEquals("ssq", next.getStringExtra("lottery_type"));
        LotteryNoticeHistoryActivity history = (LotteryNoticeHistoryActivity) Phone.open(next);
        ListView list = history.findViewById(R.id.notice_history_list);
        Phone.waitFor(() -> list.getAdapter().getCount() == 10);
        // The issue is read before the tap, so the dialog title can be checked against the row
        // that was tapped.
        String issue = history.noticeHistory.getNoticeItemList().get(2).issue;
        list.performItemClick(null, 2, 2);
        Phone.waitFor(() -> Phone.screen(history).contains("Prizes of issue"));
        String dialog = Phone.screen(history);
        assertTrue(dialog, dialog.contains("Prizes of issue " + issue));
        assertTrue(dialog, dialog.contains("First prize: 5000000 yuan"));
    }

    @Test
    public void helpMenuOpensTheHelpPage() throws Exception {
        Activity hall = hall("13800138000");
        shadowOf(hall).clickMenuItem(R.id.lottery_menu_help);
        Activity help = Phone.open(Phone.awaitIntent());
        WebView page = help.findViewById(R.id.base_webview);
        // The help menu loads the bundled help page, which links to each game's how-to page.
        assertEquals("file:///android_asset/help/help.html", shadowOf(page).getLastLoadedUrl());
        try (java.util.Scanner in = new java.util.Scanner(help.getAssets().open("help/help.html"), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("ssq_howto.html"));
        }
        // the bet screen asks for its game's page by the game type of the hall's configuration
        Activity game = Phone.open(new Intent(hall, LotteryHelpActivity.class).putExtra("lottery_type", "3d"));
        assertEquals("file:///android_asset/help/3d_howto.html", shadowOf((WebView) game.findViewById(R.id.base_webview)).getLastLoadedUrl());
    }
}
