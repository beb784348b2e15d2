/*
 * Shows a lottery bet passed in through the launching Intent, lets the user set a multiple and a
 * number of issues to chase, and buys it in two network steps. onCreate reads the type, bet
 * numbers and fee and fills the views. getBuffer builds request 0, which asks for the current
 * issue of that type, and request 1, the signed purchase. setMessage parses each response: the
 * reply to request 0 stores currentLottery and starts request 1 only while the issue is still
 * open, and the purchase reply either hands a token to PayGateLoader or opens PaySuccessActivity.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Lottery;
import com.gardatec.android.models.LotteryBuy;
import com.gardatec.android.models.LotteryConfList;
import com.gardatec.android.models.Lottery_List;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.view.LotteryBetItem;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import tencent.com.cftutils.Md5EncUtil;

public class LotteryBuyAnotherActivity extends NetBaseActivity {
    private TextView lotteryTypeView;
    private LotteryBetItem betItemView;
    /**
     * 手续费框
     */
    TextView feeView;
    /**
     * Holds the multiple; onCreate presets its text from the first bet's text.
     */
    EditText betAmountInput;
    EditText chaseAmountInput;
    /**
     * 投注倍数，默认为1
     */
    int multiple = 1;
    /**
     * 注数
     */
    int betUnits;
    /**
     * 追号期数
     */
    int trackCount = 1;
    /**
     * 所有期数的投注总额
     */
    int totalAmount;
    /**
     * 彩种类型
     */
    private String lotteryType;
    /**
     * 投注号码
     */
    private String betNumbers;
    /**
     * 总金额
     */
    private String fee;

    private Button okButton;

    /**
     * Issue record for lotteryType taken from the request 0 reply; request 1 reads endtime and
     * issue from it, and both success paths read lotteryDrawTime, so it must be set before those
     * run.
     */
    private Lottery currentLottery;
    /**
     * Copied from currentLottery.spEndTime each time request 1 is built.
     */
    private String endTime;
    private Lottery_List lotteryList;
    /**
     * Returns the display name for a lottery id, or the id itself when no name matches.
     */
    private static String lookupLotteryName(String lotteryID) { // 先从session再从本地缓存查找彩种对应的名字
        LotteryConfList list = AppSession.getInstance().getLotteryConf();
        if(list == null){
            list = new LotteryConfList();
            // Reached only when the session has no config; if parsing the cached file throws, the
            // trace is printed and list stays an empty LotteryConfList.
            String cacheData = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/", "lottery_conf");
            try{
                XmlResponseParser.parse(list, cacheData);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (list != null) {
            // 保存到session对象中，不用每次读取文件
            AppSession.getInstance().setLotteryConf(list);
            // Names are looked up by the lower-cased id.
            String name = list.getNameByID(lotteryID.toLowerCase());
            if (name != null) {
                lotteryID = name;
            }
        }
        return lotteryID;
    }

    @Override
    public final MessageBuffer getBuffer(final int requestCode) {
        MessageBuffer buffer = new MessageBuffer();
        switch (requestCode) {
        case 0: // 最近一期彩种
            buffer.code = 0;
            // Request 0 carries only the lottery type.
            buffer.title = "http://cl.wallet.example/cgi-bin/clappv1.0/cl_caipiao_query_lottery_issue.cgi?ver=2.0&chv=9&";
            buffer.append("type=");
            buffer.append(lotteryType);
            break;
        case 1:// 购买彩票
            buffer.code = 1;
            // More than one issue selects the tracking endpoint; otherwise the single-buy endpoint
            // is used.
            if(trackCount > 1){
                buffer.title = "http://cl.wallet.example/cgi-bin/clappv1.0/cl_caipiao_track_buy_lottery.cgi?ver=2.0&chv=9&req_text=";
            }else{
                buffer.title = "http://cl.wallet.example/cgi-bin/clappv1.0/cl_caipiao_buy_lottery.cgi?ver=2.0&chv=9&req_text=";
            }
            {
                StringBuffer lstcode = new StringBuffer();
                // 每注末尾换成当前倍数
                String[] bets = betNumbers.split("-");
                for (int k = 0; k < bets.length; k++) {
                    String bet = bets[k];
                    // A bet with no "|" gives t = -1, so substring(0, 0) is empty and that segment
                    // becomes just the multiple.
                    int t = bet.lastIndexOf("|");
                    if (k > 0) {
                        lstcode.append("-");
                    }
                    lstcode.append(bet.substring(0, t + 1)).append(multiple);
                }
                // 开始组装buffer
                StringBuffer b = new StringBuffer();
                // 追期代码
                if(trackCount > 1){
                    b.append("betinfo=");
                    b.append(lstcode.toString());
                    // 追期处理
                    b.append(":").append(totalAmount / trackCount);
                    b.append("&count=").append(trackCount).append("&");
                }
                // If the issue reply has not set currentLottery, only the tracking fields, or
                // nothing, get signed.
                if (currentLottery != null) {
                    this.endTime = currentLottery.spEndTime;
                    b.append("endtime=").append(this.endTime);
                    b.append("&issue=").append(currentLottery.issue);
                    b.append("&lotid=").append(lotteryType);
                    if(trackCount == 1){
                        b.append("&lstcode=");
                        b.append(lstcode);
                    }
                    b.append("&money=")
                            .append(AppUtils.yuanToFen(Integer.toString(totalAmount / trackCount)));
                    if(trackCount > 1){
                        b.append("&rule=1");
                    }
                    // Timestamp in whole seconds.
                    b.append("&time=").append(System.currentTimeMillis() / 1000);
                    b.append("&uid=")
                            .append(AppSession.getInstance().getLogin().cftuid);
                }
                Md5EncUtil encMd5Util = new Md5EncUtil();
                // The signature covers b exactly as built, keyed by trans_seq parsed as an int, so
                // reordering any append above changes the signed text; a non-numeric trans_seq
                // throws NumberFormatException.
                encMd5Util.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), b.toString());
                String sign = encMd5Util.getMd5Sign();
                // The sign field is appended after signing, so it is not part of the signed text.
                b.append("&sign=").append(sign);
                buffer.setBuffer(b);
            }
            break;
        default:
            break;
        }
        return buffer;
    }

    @Override
    public final void setMessage(int paramInt, String paramString) {
        // A null response is treated as a failed request and only shows a toast.
        if (paramString == null) {
            Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        switch (paramInt) {
        case 0:
            try {
                lotteryList = new Lottery_List();
                XmlResponseParser.parse(lotteryList, paramString);
                // Stops here whenever handleRetCode returns false.
                if (!AppUtils.handleRetCode(context, lotteryList)) {
                    return;
                }
                // An empty or missing issue map means nothing is open for sale, so the closing
                // alert is shown.
                if (!(lotteryList.lotteryMap != null && lotteryList.lotteryMap
                        .size() > 0)) {
                    AlertDialog.Builder dialogBuilder7 = new AlertDialog.Builder(context);
                    dialogBuilder7.setTitle(R.string.alert);
                    dialogBuilder7
                            .setMessage(R.string.lottery_sigle_ending_alert);
                    dialogBuilder7.setPositiveButton(R.string.ok,
                            new BuyAnotherNoOpClickListener1(this));
                    dialogBuilder7.setCancelable(false);
                    dialogBuilder7.create();
                    dialogBuilder7.show();
                    return;
                }
                long time = System.currentTimeMillis();
                long serverTime;
                if (lotteryList.serverTime == null) {
                    serverTime = 0;
                } else {
                    // 时间格式形如 yyyy-MM-dd HH:mm:ss
                    String[] s = lotteryList.serverTime.split(" ");
                    String st_left = s[0];
                    String st_right = s[1];
                    String[] year = st_left.split("-");
                    String[] time2 = st_right.split(":");
                    Calendar c = Calendar.getInstance(TimeZone
                            .getTimeZone("GMT+8:00"));
                    c.set(Integer.parseInt(year[0]),
                            Integer.parseInt(year[1]) - 1,
                            Integer.parseInt(year[2]),
                            Integer.parseInt(time2[0]),
                            Integer.parseInt(time2[1]),
                            Integer.parseInt(time2[2]));
                    serverTime = c.getTimeInMillis();
                }
                // delay is the local clock's lead over the server plus a 10000 ms margin; with no
                // server time, serverTime is 0 and later subtracting delay leaves only about 10000
                // ms.
                long delay = time - serverTime - 10000;
                // The issue map is keyed by the lower-cased type.
                this.currentLottery = lotteryList.lotteryMap.get(lotteryType
                        .toLowerCase());
                // Stays -1 when the type is not in the map, which leads to the closing alert.
                long delayTime = -1;
                if (currentLottery != null) {
                    // A null retcode counts as success; anything other than "0" shows the server's
                    // retmsg.
                    if (currentLottery.retcode != null
                            && !"0".equals(currentLottery.retcode)) { // 彩种信息获取失败
                        AlertDialog.Builder dialogBuilder6 = new AlertDialog.Builder(context);
                        dialogBuilder6.setTitle(R.string.alert);
                        dialogBuilder6.setMessage(currentLottery.retmsg);
                        dialogBuilder6.setPositiveButton(R.string.ok,
                                new BuyAnotherNoOpClickListener2(this));
                        dialogBuilder6.setCancelable(false);
                        dialogBuilder6.create();
                        dialogBuilder6.show();
                        return;
                    }
                    long targetTime = currentLottery.getEndTime();
                    // Subtracting delay turns the local clock into server time plus 10 s: with the
                    // server 5 s from the end time, delayTime is about -5000 and the closing alert
                    // appears.
                    delayTime = targetTime - (System.currentTimeMillis() - delay);
                }
                if (delayTime < 0) {
                    AlertDialog.Builder dialogBuilder5 = new AlertDialog.Builder(context);
                    dialogBuilder5.setTitle(R.string.alert);
                    dialogBuilder5
                            .setMessage(R.string.lottery_sigle_ending_alert);
                    dialogBuilder5.setPositiveButton(R.string.ok,
                            new BuyAnotherNoOpClickListener3(this));
                    dialogBuilder5.setCancelable(false);
                    dialogBuilder5.create();
                    dialogBuilder5.show();
                    return;
                }
                // The issue is still open, so request code 1 (the purchase) starts next.
                showProgressForResult(1, R.string.lottery_confirm_prosses);
            } catch (ApiParseException e) {
                AppUtils.showParseFailDialog(context);
            }
            return;
        case 1:// 购买结果
            try {
                LotteryBuy buy = new LotteryBuy();
                XmlResponseParser.parse(buy, paramString);
                // These two codes are checked before handleRetCode: with a token_id the purchase
                // continues in PayGateLoader, without one the server message is shown.
                if ("66221182".equals(buy.retcode)
                        || "66221183".equals(buy.retcode)) {
                    if (buy.token_id != null) {
                        // Session params are stored before handing off, so they are in place for
                        // the next screen.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("from",
                                "com.gardatec.android.LotteryActivity");
                        params.put("end_time", currentLottery.lotteryDrawTime);
                        AppSession.getInstance().setSessionParams(params);
                        new PayGateLoader(this, buy.token_id, "1");
                    } else {
                        AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(context);
                        dialogBuilder2.setTitle(R.string.alert);
                        dialogBuilder2.setMessage(buy.retmsg);
                        dialogBuilder2.setPositiveButton(R.string.ok,
                                new BuyAnotherNoOpClickListener4(this));
                        dialogBuilder2.setCancelable(false);
                        dialogBuilder2.create();
                        dialogBuilder2.show();
                    }
                    return;
                }
                if (!AppUtils.handleRetCode(context, buy)) {
                    return;
                }
                // balance and lm_time are copied only when the reply includes a balance.
                if (buy.balance != null) {
                    AppSession.getInstance().getLogin().balance = buy.balance;
                    AppSession.getInstance().getLogin().lm_time = buy.lm_time;
                }
                Intent intent = new Intent(this, PaySuccessActivity.class);
                Map<String, String> params = new HashMap<String, String>();
                params.put("from", "com.gardatec.android.LotteryActivity");
                params.put("end_time", currentLottery.lotteryDrawTime);
                AppSession.getInstance().setSessionParams(params);
                startActivity(intent);
            } catch (ApiParseException e) {
                AppUtils.showParseFailDialog(context);
            }
            return;
        default:
            return;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // 判断当前session状况
        if (!AppUtils.checkLogin(this)) {
            this.finish();
            return;
        }

        setContentView(R.layout.lottery_buy_another);

        lotteryTypeView = (TextView) findViewById(R.id.lottery_widget_type);
        betItemView = (LotteryBetItem) findViewById(R.id.lottery_buy_no);
        feeView = (TextView) findViewById(R.id.lottery_buy_fee);
        betAmountInput = (EditText) findViewById(R.id.lottery_beitou_text);
        chaseAmountInput = (EditText) findViewById(R.id.lottery_zhuihao_text);

        // Watchers are attached before the Intent is read, so the setText on betAmountInput below
        // also fires MultipleCountWatcher.
        chaseAmountInput.addTextChangedListener(new ChaseCountWatcher(this));
        betAmountInput.addTextChangedListener(new MultipleCountWatcher(this));

        // 处理投注时选择的号码
        Intent intent = getIntent();
        if (intent != null) {
            lotteryType = intent.getStringExtra("TYPE");
            betNumbers = intent.getStringExtra("BETNUM");
            fee = intent.getStringExtra("FEE");
            // Units come from the fee run through yuanToFen and divided by 100; if that gives
            // "1200" and the first bet text is 3, betUnits is 12, then 4 after the division below.
            this.betUnits = Integer.parseInt(AppUtils.yuanToFen(fee)) / 100;
            // 显示彩种名称等
            this.lotteryTypeView
                    .setText(LotteryBuyAnotherActivity.lookupLotteryName(this.lotteryType));
            betItemView.setLotteryType(lotteryType);
            betItemView.setBets(this.betNumbers, false, true);
            String firstBet = betItemView.getFirstBetText();
            // The first bet's text becomes the multiple; if parsing or the division fails, the
            // failure is ignored, and the text is still copied into the multiple input.
            if (firstBet != null && !"".equals(firstBet)) {
                try {
                    this.multiple = Integer.parseInt(firstBet);
                    this.betUnits = this.betUnits / this.multiple;
                } catch (Exception e) {
                    // 忽略无效倍数
                }
                betAmountInput.setText(firstBet);
            }
            feeView.setText(fee);
        }

        okButton = (Button) findViewById(R.id.lottery_widget_ok);

        okButton.setOnClickListener(new BuyAnotherSubmitListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message and callback, so no network result is delivered after the
        // activity is gone.
        netHelper.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In debug mode the login check on resume is skipped.
        if (!AppSession.debugMode) {
            if (!AppUtils.checkLogin(this)) {
                this.finish();
                return;
            }
        }
    }
}
