/*
 * Tests the lottery bet screen from the hall to the pay center. bet() logs in, opens the hall,
 * waits for a game row to load and taps one of its buttons. tap() and counts() then drive the ball
 * tables and read the pick and list totals, and buy() accepts the agreement and goes through the
 * nickname dialog and the profile confirmation. The placed order is read back from
 * LotteryMyScripts and the debit from Accounts, in fen. Amounts follow 2 yuan per bet, times the
 * multiple and the number of chased issues, as the worked totals below trace.
 */
package com.gardatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardatec.android.view.LotteryBallView;
import com.gardatec.android.view.LotteryBettingItem;
import com.gardatec.standin.Accounts;
import com.gardatec.standin.LotteryMyScripts;
import com.gardatec.standin.Orders;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Lottery betting: picks, the bet list, multiple and chase, buying through the pay center, co-buy. */
@RunWith(RobolectricTestRunner.class)
public class LotteryBetTest {

    /**
     * Runs before every test, so each one begins after Phone.server() has been called.
     */
    @Before
    public void server() throws Exception {
        Phone.server();
    }

    /** Logs in, opens the lottery hall and taps a game's button (lottery_submit: bet; lottery_create_coor: co-buy; lottery_coor: co-buy list). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T bet(String account, String game, int button) throws Exception {
        Activity main = Phone.login(account);
        Activity hall = Phone.open(new Intent().setClassName(main, LotteryActivity.class.getName()));
        ViewGroup panel = hall.findViewById(R.id.lottery_panel);
        View[] row = new View[1];
        // Polls the hall panel until a row's type text equals the game name and its lottery_rand
        // text is not empty; if several rows match, the last one is kept.
        Phone.waitFor(() -> {
            for (int i = 0; i < panel.getChildCount(); i++) {
                View v = panel.getChildAt(i);
                if (game.equals(text(v, R.id.lottery_type)) && text(v, R.id.lottery_rand).length() > 0) {
                    row[0] = v;
                }
            }
            return row[0] != null;
        });
        row[0].findViewById(button).performClick();
        // The unchecked cast means a caller that expects the wrong activity type fails with
        // ClassCastException at its own assignment.
        return (T) Phone.open(Phone.awaitIntent());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps balls of a ball row by their index (a ball toggles on the touch's ACTION_UP). */
    private static void tap(LotteryBetActivity bet, int row, int... balls) {
        // Balls sit ten to a TableRow, so index i is row i / 10, column i % 10; index 13, for
        // example, is row 1, column 3. A single ACTION_UP event toggles the ball.
        TableLayout table = ((LotteryBallView) bet.ballViews.get(row)).findViewById(R.id.lottery_balls);
        for (int i : balls) {
            ((TableRow) table.getChildAt(i / 10)).getChildAt(i % 10).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    /** Bets and yuan: of the current pick, then of the bet list. */
    private static String counts(LotteryBetActivity bet) {
        // Reads as pick bets/pick yuan, then list bets/list yuan: "0/0 list 14/28" means an empty
        // pick and 14 bets worth 28 yuan in the list.
        return text(bet.getWindow().getDecorView(), R.id.bet_num) + "/" + text(bet.getWindow().getDecorView(), R.id.bet_money)
                + " list " + bet.betCountView.getText() + "/" + bet.bettingMoneyView.getText();
    }

    /**
     * Taps buy (or start co-buy) with the agreement accepted; a new lottery user chooses a
     * nickname and continues from the profile shown.
     */
    private static void buy(LotteryBetActivity bet, int button, String nickname) {
        ((CheckBox) bet.findViewById(R.id.lottery_read_agreement_check)).setChecked(true);
        bet.findViewById(button).performClick();
        // The helper always waits for the nickname dialog, so it suits only accounts that have not
        // yet chosen a nickname; the confirm layout then shows the profile before the final
        // button.
        Phone.waitFor(() -> bet.nickDialog != null && bet.nickDialog.isShowing());
        ((EditText) bet.nickDialog.findViewById(R.id.lottery_user_nick)).setText(nickname);
        bet.nickDialog.findViewById(R.id.lottery_ok).performClick();
        View confirm = bet.findViewById(R.id.lottery_confirm_layout);
        Phone.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        assertTrue(Phone.screen(bet).contains("ZhangSan\n13800138000\n"));
        bet.findViewById(R.id.lottery_confirm_btn).performClick();
    }

    @Test
    public void pickedAndRandomBetsArePaidInThePayCenter() throws Exception {
        LotteryBetActivity bet = bet("13921000001", "Double Color Ball", R.id.lottery_submit);
        String screen = Phone.screen(bet);
        // The pattern pins the title, an issue number of seven digits starting with 20, and red
        // ball limits of 6 to 16.
        assertTrue(screen, screen.matches("(?s)Double Color Ball\nIssue 20\\d{5} closes in:\n.*Red balls\n min \n6\n max \n16\n.*"));
        // Seven reds and two blues: seven reds taken six at a time give 7 combinations, times 2
        // blues is 14 bets, and at 2 yuan each that is 28 yuan.
        tap(bet, 0, 0, 1, 2, 3, 4, 5, 6);
        tap(bet, 1, 0, 1);
        assertEquals("14/28 list 0/0", counts(bet));
        bet.findViewById(R.id.add_to_bet_btn).performClick();
        assertEquals("0/0 list 14/28", counts(bet));
        bet.drawer.open();
        // The random-add button is in the drawer, opened first; it appends one bet, so the list
        // goes to 15 bets and 30 yuan.
        bet.findViewById(R.id.lottery_radom_add_btn).performClick();
        assertEquals(2, bet.slipPanel.getChildCount());
        assertEquals("0/0 list 15/30", counts(bet));
        View first = bet.slipPanel.getChildAt(0);
        assertEquals("Multiple: 01 02 03 04 05 06 07 01 02", text(first, R.id.lottery_betting_type) + ": " + text(first, R.id.lottery_betting_balls));
        // A multiple of 2 doubles the list amount from 30 yuan to 60.
        Phone.type(bet, R.id.lottery_beitou_text, "2");
        assertEquals("60", bet.bettingMoneyView.getText().toString());

        // With the agreement box unticked, going to pay only shows the agreement alert; it is
        // dismissed before buy() ticks the box.
        bet.findViewById(R.id.lottery_gotopay_btn).performClick();
        assertTrue(Phone.screen(bet).contains(string(R.string.lottery_agree_alert)));
        ShadowDialog.getLatestDialog().dismiss();

        buy(bet, R.id.lottery_gotopay_btn, "Bet21a");
        Intent next = Phone.awaitIntent();
        assertEquals(PayCenterActivity.class.getName(), next.getComponent().getClassName());
        LotteryMyScripts.Bet placed = LotteryMyScripts.bets(Accounts.open("13921000001")).get(0);
        assertTrue(placed.lstCode, placed.lstCode.startsWith("01,02,03,04,05,06,07;01,02|2|2-"));
        // The pay center shows 60.00 for the first issue, and paying takes 6000 fen from the
        // 100000 the account started with.
        PayCenterActivity pay = (PayCenterActivity) Phone.open(next);
        assertTrue(Phone.screen(pay).contains("Double Color Ball, issue " + placed.issues.get(0).number + "\nGardatec Pay Store\n60.00\n"));
        Phone.type(pay, R.id.paycenter_pass, Orders.PAY_PASSWORD);
        pay.findViewById(R.id.pancenter_commit).performClick();
        Intent success = Phone.awaitIntent();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(Phone.screen(Phone.open(success)).contains("Payment successful"));
        assertEquals(100000 - 6000, Accounts.open("13921000001").balance);
    }

    @Test
    public void tooFewNumbersAreRefusedAndRandomPickOrShakeFillsTheMinimum() throws Exception {
        LotteryBetActivity bet = bet("13921000002", "Double Color Ball", R.id.lottery_submit);
        // Five reds are one short of the minimum of 6, so the pick stays at 0 bets and adding it
        // is refused.
        tap(bet, 0, 0, 1, 2, 3, 4);
        tap(bet, 1, 3);
        assertEquals("0/0 list 0/0", counts(bet));
        bet.findViewById(R.id.add_to_bet_btn).performClick();
        assertEquals("Choose at least 6 from Red balls", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bet.slipPanel.getChildCount());

        // The random button fills the pick to its minimum of six reds and one blue, which is 1 bet
        // of 2 yuan.
        bet.findViewById(R.id.random_button).performClick();
        assertEquals("1/2 list 0/0", counts(bet));
        assertEquals(6, ((LotteryBallView) bet.ballViews.get(0)).getSelectedIndexes().size());

        // shake: on from the menu, then a sharp move of the phone picks again
        SensorManager sensors = (SensorManager) bet.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = Shadow.extract(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before shake is turned on so the screen has a sensor,
        // and the pick is cleared so a new pick can only come from the shake.
        shadowSensors.addSensor(accelerometer);
        shadowOf(bet).clickMenuItem(R.id.lottery_menu_shake);
        assertEquals(string(R.string.lottery_shake_on_alert), ShadowToast.getTextOfLatestToast());
        bet.findViewById(R.id.clear_button).performClick();
        assertEquals("0/0 list 0/0", counts(bet));
        // Two readings 150 ms apart, at rest and then 100 on x; after each, the main looper is
        // advanced by 150 ms so delayed work queued on it runs.
        for (float x : new float[] {0, 100}) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        assertEquals("1/2 list 0/0", counts(bet));
        assertEquals(1, ((LotteryBallView) bet.ballViews.get(1)).getSelectedIndexes().size());
    }

    @Test
    public void multipleAndChaseSetTheListAmountAndAChaseIsPaidForAllIssues() throws Exception {
        LotteryBetActivity bet = bet("13921000003", "3D", R.id.lottery_submit);
        bet.findViewById(R.id.switch_rule_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("Group of 6", text(bet.getWindow().getDecorView(), R.id.play_method));
        tap(bet, 0, 0, 1, 2, 3);
        assertEquals("4/8 list 0/0", counts(bet));
        bet.findViewById(R.id.add_to_bet_btn).performClick();
        Phone.type(bet, R.id.lottery_beitou_text, "3");
        // Multiple 3 and chase 2 give 4 bets × 2 yuan × 3 × 2 issues = 48 yuan; the random add
        // brings it to 5 bets and 60 yuan.
        Phone.type(bet, R.id.lottery_zhuihao_text, "2");
        assertEquals("0/0 list 4/48", counts(bet));
        bet.findViewById(R.id.lottery_radom_add_btn).performClick();
        assertEquals("0/0 list 5/60", counts(bet));
        // deleting the random pick takes its bet off at the multiple and chase
        ((LotteryBettingItem) bet.slipPanel.getChildAt(1)).findViewById(R.id.lottery_betting_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting asks for confirmation; after OK and an idle main looper the list is back to 4
        // bets and 48 yuan.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0/0 list 4/48", counts(bet));

        ((CheckBox) bet.findViewById(R.id.lottery_read_agreement_check)).setChecked(true);
        // A multiple of 51 and a chase of 31 are each refused with their own toast, while 3 and 2
        // pass.
        Phone.type(bet, R.id.lottery_beitou_text, "51");
        bet.findViewById(R.id.lottery_gotopay_btn).performClick();
        assertEquals(string(R.string.lottery_beitou_alert), ShadowToast.getTextOfLatestToast());
        Phone.type(bet, R.id.lottery_beitou_text, "3");
        Phone.type(bet, R.id.lottery_zhuihao_text, "31");
        bet.findViewById(R.id.lottery_gotopay_btn).performClick();
        assertEquals(string(R.string.lottery_zhuihao_alert), ShadowToast.getTextOfLatestToast());
        Phone.type(bet, R.id.lottery_zhuihao_text, "2");

        buy(bet, R.id.lottery_gotopay_btn, "Bet21c");
        PayCenterActivity pay = (PayCenterActivity) Phone.open(Phone.awaitIntent());
        LotteryMyScripts.Bet placed = LotteryMyScripts.bets(Accounts.open("13921000003")).get(0);
        // Each of the two chased issues costs 2400 fen, or 24 yuan, and the pay center shows their
        // sum of 48.00 for the first issue "and the next 1".
        assertEquals("0,1,2,3|3|3|3 x2 issues, 2400 fen each", placed.lstCode + " x" + placed.issues.size() + " issues, " + placed.feeFen + " fen each");
        assertTrue(Phone.screen(pay).contains("3D, issue " + placed.issues.get(0).number + " and the next 1\nGardatec Pay Store\n48.00\n"));
    }

    @Test
    public void coBuyFromTheHallOpensTheCoBuyScreenWithTheBet() throws Exception {
        LotteryBetActivity bet = bet("13921000004", "Double Color Ball", R.id.lottery_create_coor);
        // Opened for co-buy, the screen hides the pay button and the chase field.
        assertEquals(View.GONE, bet.findViewById(R.id.lottery_gotopay_btn).getVisibility());
        assertEquals(View.GONE, bet.chaseEdit.getVisibility());
        bet.findViewById(R.id.random_button).performClick();
        bet.findViewById(R.id.add_to_bet_btn).performClick();
        ((CheckBox) bet.findViewById(R.id.lottery_read_agreement_check)).setChecked(true);
        bet.findViewById(R.id.lottery_coor_btn).performClick();
        // One random bet is only 2 yuan, below the co-buy minimum; a multiple of 5 raises it to 10
        // yuan, which passes and is sent as the "money" extra.
        assertEquals(string(R.string.lottery_coor_min_money), ShadowToast.getTextOfLatestToast());

        Phone.type(bet, R.id.lottery_beitou_text, "5");
        buy(bet, R.id.lottery_coor_btn, "Bet21d");
        Intent coor = Phone.awaitIntent();
        assertEquals(LotteryCreateCoorActivity.class.getName(), coor.getComponent().getClassName());
        assertEquals("ssq", coor.getStringExtra("type"));
        assertEquals(10, coor.getIntExtra("money", 0));
        String code = coor.getStringExtra("betcode");
        // The co-buy intent names the game "ssq" and carries a bet code of six two-digit reds and
        // one two-digit blue, followed by fields the test fixes at 1 and 5.
        assertTrue(code, code.matches("(\\d\\d,){5}\\d\\d;\\d\\d\\|1\\|5"));
    }
}
