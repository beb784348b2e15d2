/*
 * Drives a one-screen lottery bet confirmation started from a widget: onCreate shows the bet
 * carried in the serialized MODEL extra, and each server step is started through
 * showProgressForResult with a request code whose body getBuffer builds and whose reply setMessage
 * handles. The codes chain in a fixed order: 0 logs in with the stored password or 1 with a typed
 * verify code, then 2 queries the current issue, then 3 places the bet, while 4 queries the
 * account and falls back to 0 on failure. The login, lotteryList, verifyCodeShown and firstBuy
 * fields carry state between steps, so code 2 needs a prior login and code 3 needs the list from
 * code 2.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Query_Account;
import com.gardatec.android.models.Lottery;
import com.gardatec.android.models.LotteryBuy;
import com.gardatec.android.models.LotteryWidgetModel;
import com.gardatec.android.models.Lottery_List;
import com.gardatec.android.models.XmlResponseParser;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.DesDecUtil;
import tencent.com.cftutils.Md5EncUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class LotteryWidgetConfirmActivity extends NetBaseActivity implements View.OnClickListener {
    ScrollView confirmView;
    private TextView buyFeeText;
    private TextView buyNoText;
    private TextView lotteryTypeText;
    private TextView playTypeText;
    private Button okButton;
    LotteryWidgetModel model;
    /**
     * Used only for the ssc sub-type 11 bet string, indexed by first selected ball times 4 plus
     * second ball; balls 1 and 2 pick index 6, and balls in 0..3 keep the index within 0..15.
     */
    private String[] ballCodes = {"03", "02", "12", "13", "01", "00", "08", "09", "14", "10", "04", "05", "15", "11", "06", "07"};
    /**
     * Filled by the code 2 reply; the buy request and the success screen take endtime and issue
     * from the first value its map iterator yields.
     */
    private Lottery_List lotteryList;
    /**
     * Set from the login reply; later requests read its skey, sid, trans_seq and cftuid, and a
     * failed account query swaps in an empty instance before logging in again.
     */
    Cl_Login login;
    /**
     * Set true only when the bet reply carries the retcode that shows the trust failure text.
     */
    boolean needTrustSetting;
    /**
     * Plain payment password, encrypted into the p parameter of the buy request only while
     * firstBuy is true.
     */
    String passwd;
    ScrollView passLayout;
    EditText passwordEdit;
    private Button passButton;
    private Button gotoClientButton;
    private ScrollView gotoClientLayout;
    private TextView failReasonText;
    /**
     * Keeps a needvery_code of "1" from reopening the verify page more than once; back, image
     * change and refreshVerifyCode reset it.
     */
    private boolean verifyCodeShown;
    private ScrollView verifyPage;
    private Button verifyOkButton;
    private TextView verifyCodeEdit;
    ImageView verifyImage;
    Button verifyChangeImageButton;
    TextView verifyHintText;
    private String endTime;
    /**
     * While true the buy request adds first=1 and the encrypted password; a successful bet clears
     * it.
     */
    boolean firstBuy;

    /**
     * Before the password page: the next login shows its verify code page anew if one is asked.
     */
    static void refreshVerifyCode(LotteryWidgetConfirmActivity activity) {
        activity.verifyCodeShown = false;
    }

    @Override
    public void onClick(View v) {
        // Changing the image clears the flag and runs a fresh code 0 login so the reply can open
        // the verify page again; OK sends code 1 with the typed code and the sid of the last
        // login.
        switch (v.getId()) {
            case R.id.login_verify_change_image_btn:
                verifyCodeShown = false;
                showProgressForResult(0, R.string.login_progress);
                return;
            case R.id.login_verify_ok_btn:
                showProgressForResult(1, R.string.login_progress);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.dialog_lottery_widget);
        confirmView = (ScrollView) findViewById(R.id.lottery_wedget_confirm_view);
        verifyPage = (ScrollView) findViewById(R.id.login_scrollview_verifycode_page);
        passLayout = (ScrollView) findViewById(R.id.lottery_widget_pass_layout);
        gotoClientLayout = (ScrollView) findViewById(R.id.lottery_widget_gotoclient_layout);
        failReasonText = (TextView) findViewById(R.id.lottery_widget_fail_reason);
        gotoClientButton = (Button) findViewById(R.id.lottery_goto_client_btn);
        gotoClientButton.setOnClickListener(new WidgetLoginClickListener(this));
        passwordEdit = (EditText) findViewById(R.id.paycenter_pass);
        passButton = (Button) findViewById(R.id.lottery_pass_btn);
        passButton.setOnClickListener(new WidgetConfirmClickListener(this));
        verifyImage = (ImageView) findViewById(R.id.login_verify_image);
        verifyCodeEdit = (EditText) findViewById(R.id.login_verify_edit);
        verifyOkButton = (Button) findViewById(R.id.login_verify_ok_btn);
        verifyOkButton.setOnClickListener(this);
        verifyChangeImageButton = (Button) findViewById(R.id.login_verify_change_image_btn);
        verifyChangeImageButton.setOnClickListener(this);
        verifyHintText = (TextView) findViewById(R.id.login_verify_hint_txt);
        Intent intent = getIntent();
        if (!(intent == null || intent == null)) {
            model = (LotteryWidgetModel) intent.getSerializableExtra("MODEL");
        }
        lotteryTypeText = (TextView) findViewById(R.id.lottery_widget_type);
        playTypeText = (TextView) findViewById(R.id.lottery_widget_playtype);
        buyNoText = (TextView) findViewById(R.id.lottery_buy_no);
        buyFeeText = (TextView) findViewById(R.id.lottery_buy_fee);
        okButton = (Button) findViewById(R.id.lottery_widget_ok);
        okButton.setOnClickListener(new WidgetCheckTimeClickListener(this));
        if (model != null) {
            lotteryTypeText.setText(model.lotteryName);
            playTypeText.setText(model.subTypeName);
            StringBuffer betCode = new StringBuffer();
            // Each selected ball prints its balltitle entry when that array covers the index, else
            // the raw number; ball 5 with a three-entry balltitle prints "5".
            for (int i = 0; i < model.selecetedBalls.size(); i++) {
                int ball = ((Integer) model.selecetedBalls.get(i)).intValue();
                if (model.balltitle == null || ball >= model.balltitle.length) {
                    betCode.append(ball);
                } else {
                    betCode.append(model.balltitle[ball]);
                }
                betCode.append(" ");
            }
            buyNoText.setText(betCode.toString());
            // Fee is multiple times per-bet fee, e.g. bei 3 and perFee 2 show 6; the buy request
            // sends the same product times 100.
            buyFeeText.setText(Integer.toString(model.bei * model.perFee));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the server choice and header that getBuffer sets, so they do not outlive this
        // screen.
        Millionaire.useServer(-1);
        Millionaire.setHeader(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (keycode 4) on the verify page or the password page returns to the confirm view (0
        // is VISIBLE, 8 is GONE) and consumes the key; elsewhere the default handling runs.
        if (4 == keyCode) {
            if (verifyPage.getVisibility() == 0) {
                confirmView.setVisibility(0);
                verifyPage.setVisibility(8);
                verifyCodeShown = false;
                return true;
            } else if (passLayout.getVisibility() == 0) {
                confirmView.setVisibility(0);
                passLayout.setVisibility(8);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu has nothing in it.
        return true;
    }

    @Override
    public final MessageBuffer getBuffer(int what) {
        MessageBuffer buff = new MessageBuffer();
        if (login != null) {
            Millionaire.setHeader(login.skey);
        }
        switch (what) {
            case 0:
            case 1:
                buff.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/cl_login_free.cgi?ver=2.0&chv=9&req_text=";
                buff.code = 1;
                Millionaire.useServer(0);
                // Code 0 overwrites the skey header set above with an empty one, so a fresh login
                // never carries the old session key.
                if (what == 0) {
                    Millionaire.setHeader("");
                }
                TelephonyManager tm = (TelephonyManager) getSystemService("phone");
                PassWdEncUtil pwdEncUtil = new PassWdEncUtil();
                buff.append("uin=");
                buff.append(model.userName);
                // Code 1 answers a verify challenge with the sid and code of the previous login
                // instead of a password.
                if (what == 1) {
                    buff.append("&sid=");
                    buff.append(login.sid);
                    buff.append("&verify_code=");
                    buff.append(verifyCodeEdit.getText().toString().trim());
                    buff.append("&login_type=2");
                } else {
                    // Stored passwords are kept per user name, DES-encrypted with the device ID as
                    // key and a fixed fallback key when no ID is available; the text is used only
                    // when the decrypted value starts with "TENPAY", minus those six characters,
                    // otherwise the password stays empty.
                    SharedPreferences setPref = getSharedPreferences("LotteryUsersRecord", MODE_PRIVATE);
                    Map<String, ?> gMap = null;
                    if (setPref != null) {
                        gMap = setPref.getAll();
                    }
                    String password = "";
                    if (!(gMap == null || gMap.isEmpty())) {
                        Object ppp = gMap.get(model.userName);
                        if (ppp != null && ((String) ppp).length() > 0) {
                            String den = tm.getDeviceId();
                            if (den == null || den.length() == 0) {
                                den = "1234567890123456";
                            }
                            String sss = new DesDecUtil().decDesWithStringKey(den, (String) ppp);
                            if (sss != null && sss.startsWith("TENPAY")) {
                                password = sss.substring(6);
                            }
                        }
                    }
                    pwdEncUtil.encryptPasswd(password);
                    buff.append("&passwd=");
                    buff.append(pwdEncUtil.getEncryptPasswd());
                    buff.append("&passwd_type=1");
                    buff.append("&timestamp=");
                    buff.append(pwdEncUtil.getTimeStamp());
                    buff.append("&login_type=0");
                }
                buff.append("&device_id=");
                buff.append(tm.getDeviceId());
                // Reading the subscriber ID can throw a SecurityException without phone
                // permission; the catch keeps the request going.
                try {
                    buff.append("&imsi=");
                    buff.append(tm.getSubscriberId());
                } catch (Exception e) {
                    buff.append("&imsi=");
                }
                buff.append("&uuid=");
                buff.append("&mobile=");
                buff.append("&model=android");
                buff.append("&version=");
                buff.append("40");
                break;
            case 2:
                // Code 0 marks a plain query string appended to the URL, unlike the req_text
                // requests; parseInt of trans_seq needs a numeric value from a completed login.
                buff.code = 0;
                buff.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_query_lottery_issue.cgi?ver=2.0&chv=9&";
                Millionaire.useServer(Integer.parseInt(login.trans_seq));
                buff.append("type=");
                buff.append(model.lotteryType);
                break;
            case 3:
                buff.code = 1;
                buff.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_buy_lottery.cgi?ver=2.0&chv=9&req_text=";
                StringBuffer bCode = new StringBuffer();
                // Bet string: balls joined by commas, with ssq putting a semicolon before its last
                // ball, then a play suffix and the multiple; ssq balls 1..7 at bei 2 give
                // "1,2,3,4,5,6;7|1|2", and a perFee of 3 on other types adds "|subTypeId|3|".
                if (!"ssc".equals(model.lotteryType) || !"11".equals(model.subTypeId)) {
                    for (int i = 0; i < model.selecetedBalls.size(); i++) {
                        if (i > 0) {
                            if (!"ssq".equals(model.lotteryType) || i != model.selecetedBalls.size() - 1) {
                                bCode.append(",");
                            } else {
                                bCode.append(";");
                            }
                        }
                        bCode.append(model.selecetedBalls.get(i));
                    }
                } else {
                    bCode.append(ballCodes[(((Integer) model.selecetedBalls.get(0)).intValue() * 4) + ((Integer) model.selecetedBalls.get(1)).intValue()]);
                }
                if ("ssq".equals(model.lotteryType)) {
                    bCode.append("|1|");
                } else if (model.perFee > 2) {
                    bCode.append("|").append(model.subTypeId).append("|").append(3).append("|");
                } else {
                    bCode.append("|").append(model.subTypeId).append("|").append(1).append("|");
                }
                bCode.append(model.bei);
                StringBuffer time = new StringBuffer();
                // Takes the first entry the map iterator yields, not the entry looked up by
                // lottery type in setMessage.
                endTime = ((Lottery) lotteryList.lotteryMap.values().iterator().next()).spEndTime;
                time.append("endtime=").append(endTime);
                if (firstBuy) {
                    time.append("&first=1");
                }
                time.append("&issue=").append(((Lottery) lotteryList.lotteryMap.values().iterator().next()).issue);
                time.append("&lotid=").append(model.lotteryType);
                time.append("&lstcode=").append(bCode.toString());
                // Amount sent is multiple times per-bet fee times 100, so bei 2 and perFee 2 send
                // 400.
                time.append("&money=").append(model.bei * model.perFee * 100);
                if (firstBuy) {
                    time.append("&p=");
                    PassWdEncUtil pwdEncUtil2 = new PassWdEncUtil();
                    pwdEncUtil2.encryptPasswd1(passwd);
                    // The p value concatenates the BCD-encoded timestamp, a fixed hex constant and
                    // the encrypted password.
                    time.append(new BCDEncUtil().BcdEncode(pwdEncUtil2.getTimeStamp())).append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").append(pwdEncUtil2.getEncryptPasswd());
                }
                // Seconds since the epoch, not milliseconds.
                time.append("&time=").append(System.currentTimeMillis() / 1000);
                time.append("&trustflag=1");
                time.append("&uid=").append(login.cftuid);
                // The MD5 sign covers every parameter appended before it and is keyed with
                // trans_seq, so any parameter added after this point would go unsigned.
                Md5EncUtil md5Util = new Md5EncUtil();
                md5Util.encryptMd5(Integer.parseInt(login.trans_seq), time.toString());
                buff.setBuffer(time.append("&sign=").append(md5Util.getMd5Sign()));
                break;
            case 4:
                buff.code = 1;
                Millionaire.useServer(Integer.parseInt(login.trans_seq));
                // The account query sends no body, only the header and server chosen here.
                buff.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/cl_query_account.cgi?ver=2.0&chv=9&req_text=";
                break;
        }
        return buff;
    }

    @Override
    public final void setMessage(int what, String response) {
        // A null reply only shows a toast and ends the chain; no later step starts.
        if (response == null) {
            Toast.makeText(context, "Oops, sth error...", 0).show();
            return;
        }
        switch (what) {
            case 0:
            case 1:
                try {
                    // On a JSON error login keeps its previous value, which handleRetCode then
                    // receives.
                    login = new Cl_Login(new JSONObject(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After a good retcode the reply is checked in order: update prompt first, then
                // verify code, and only a registered user ("1" in is_cftreguser) moves on to the
                // issue query.
                if (AppUtils.handleRetCode(context, login)) {
                    AppSession session = AppSession.getInstance();
                    if (session != null) {
                        login.from = 1;
                        session.updateLogin(login);
                    }
                    if (login.up_flag != null && "1".equals(login.up_flag) && login.cur_url != null) {
                        AppUtils.showUpdateDialog(this, login.up_flag, login.cur_url, login.cur_sign, login.pub_version, login.version_desc, login.cur_version);
                        return;
                    } else if (("1".equals(login.needvery_code) && !verifyCodeShown) || "2".equals(login.needvery_code)) {
                        verifyCodeEdit.setText("");
                        if ("2".equals(login.needvery_code)) {
                            Toast.makeText(this, (int) R.string.image_verifycode_error, Toast.LENGTH_SHORT).show();
                        }
                        verifyCodeShown = true;
                        confirmView.setVisibility(View.GONE);
                        verifyPage.setVisibility(View.VISIBLE);
                        verifyImage.setVisibility(View.INVISIBLE);
                        verifyHintText.setVisibility(View.VISIBLE);
                        verifyHintText.setText(R.string.hint2_verifycode);
                        verifyChangeImageButton.setVisibility(View.INVISIBLE);
                        // The image URL is the returned verifycode_url plus ".gif", loaded off the
                        // UI thread while the image and change button start hidden.
                        new VerifyImageLoadTask(this, (byte) 0).execute(new String[]{String.valueOf(login.verifycode_url) + ".gif"});
                        return;
                    } else if ("1".equals(login.is_cftreguser)) {
                        showProgressForResult(2, R.string.lottery_query_prosses);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                try {
                    this.lotteryList = new Lottery_List();
                    XmlResponseParser.parse(this.lotteryList, response);
                    // A failed retcode or an empty map ends silently without a dialog.
                    if (!AppUtils.handleRetCode(context, this.lotteryList) || this.lotteryList.lotteryMap == null || this.lotteryList.lotteryMap.size() <= 0) {
                        return;
                    }
                    if (this.lotteryList.lotteryMap != null && this.lotteryList.lotteryMap.size() > 0) {
                        long now = System.currentTimeMillis();
                        String serverTime = this.lotteryList.serverTime;
                        long serverMillis;
                        if (serverTime == null) {
                            serverMillis = 0L;
                        } else {
                            // Server time is parsed as "date time" with dash and colon separators
                            // and read in GMT+8.
                            String[] dateTime = serverTime.split(" ");
                            String[] date = dateTime[0].split("-");
                            String[] clock = dateTime[1].split(":");
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
                            calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
                                    Integer.parseInt(date[2]), Integer.parseInt(clock[0]),
                                    Integer.parseInt(clock[1]), Integer.parseInt(clock[2]));
                            serverMillis = calendar.getTimeInMillis();
                        }
                        // Offset of the local clock against the server clock, with a 10 second margin
                        long offset = now - serverMillis - 10000L;
                        // The entry is looked up by the lowercased lottery type; a missing entry
                        // sets left to -1, so the sale counts as closed.
                        Lottery lottery = (Lottery) this.lotteryList.lotteryMap.get(model.lotteryType.toLowerCase());
                        long left;
                        if (lottery != null) {
                            if (lottery.retcode != null && !"0".equals(lottery.retcode)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.alert);
                                builder.setMessage(lottery.retmsg);
                                builder.setPositiveButton(R.string.ok, new ConfirmDialogCancelListener(this));
                                builder.setCancelable(false);
                                builder.create().show();
                                return;
                            }
                            // now minus offset equals server time plus 10 seconds plus elapsed
                            // time; with close at 12:00:00 and server time 11:59:55 that gives
                            // 12:00:05, left is negative and the bet is refused.
                            left = lottery.getEndTime() - (System.currentTimeMillis() - offset);
                        } else {
                            left = -1L;
                        }
                        if (left < 0L) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.alert);
                            builder.setMessage(R.string.lottery_sigle_ending_alert);
                            builder.setPositiveButton(R.string.ok, new ConfirmDialogRetryListener(this));
                            builder.setCancelable(false);
                            builder.create().show();
                            return;
                        }
                        // Only a positive time left starts the buy request.
                        showProgressForResult(3, R.string.lottery_confirm_prosses);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.alert);
                    builder.setMessage(R.string.lottery_sigle_ending_alert);
                    builder.setPositiveButton(R.string.ok, new ConfirmDialogDismissListener(this));
                    builder.setCancelable(false);
                    builder.create().show();
                    return;
                } catch (ApiParseException e3) {
                    AppUtils.showParseFailDialog(context);
                    return;
                }
            case 3:
                try {
                    LotteryBuy betResult = new LotteryBuy();
                    XmlResponseParser.parse(betResult, response);
                    // These two retcodes switch to the go-to-client page with the balance or trust
                    // reason; the trust case also retitles the button.
                    if ("66221183".equals(betResult.retcode)) {
                        confirmView.setVisibility(View.GONE);
                        passLayout.setVisibility(View.GONE);
                        gotoClientLayout.setVisibility(View.VISIBLE);
                        failReasonText.setText(R.string.lottery_widget_fail_balance);
                        return;
                    } else if ("66221186".equals(betResult.retcode)) {
                        confirmView.setVisibility(View.GONE);
                        passLayout.setVisibility(View.GONE);
                        gotoClientLayout.setVisibility(View.VISIBLE);
                        failReasonText.setText(R.string.lottery_widget_fail_trust);
                        needTrustSetting = true;
                        gotoClientButton.setText(R.string.lottery_widget_gotoset);
                        return;
                    } else if (AppUtils.handleRetCode(context, betResult)) {
                        // The session balance and time are copied only when model.userName matches
                        // the session transSeq.
                        if (betResult.balance != null && model.userName.equals(AppSession.getInstance().getTransSeq())) {
                            AppSession.getInstance().getLogin().balance = betResult.balance;
                            AppSession.getInstance().getLogin().lm_time = betResult.lm_time;
                        }
                        // Day number since the epoch: 1641600000000 ms divided by 86400000 gives
                        // "19000", stored in ConfigPref under the widget check key.
                        String day = Long.toString(new Date().getTime() / 86400000);
                        SharedPreferences pre = context.getSharedPreferences("ConfigPref", 0);
                        if (pre != null) {
                            SharedPreferences.Editor editor = pre.edit();
                            editor.putString("conf_lottery_widget_check_time40", day);
                            editor.commit();
                        }
                        // The success screen gets from=2 and the issue of the first list entry;
                        // this screen finishes so back does not return to it.
                        Intent intent = new Intent(this, LotteryWidgetBuySuccessActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("issue", ((Lottery) this.lotteryList.lotteryMap.values().iterator().next()).issue);
                        firstBuy = false;
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        return;
                    }
                } catch (ApiParseException e4) {
                    AppUtils.showParseFailDialog(context);
                    return;
                }
            case 4:
                try {
                    Cl_Query_Account account = new Cl_Query_Account();
                    XmlResponseParser.parse(account, response);
                    // A good account retcode reuses the current login and goes to the issue query;
                    // any other result or a parse error resets login and starts a full code 0
                    // login.
                    if ("0".equals(account.retcode)) {
                        showProgressForResult(2, R.string.lottery_query_prosses);
                    } else {
                        login = new Cl_Login();
                        showProgressForResult(0, R.string.login_progress);
                    }
                } catch (ApiParseException e5) {
                    if (what != 4) {
                        AppUtils.showParseFailDialog(context);
                        return;
                    }
                    login = new Cl_Login();
                    showProgressForResult(0, R.string.login_progress);
                }
                break;
        }
    }

}
