/*
 * Shows the lottery center: loads a lottery configuration from the session, a cached file or the
 * server, builds one LotteryMainTypeView per entry, then fetches issue data and updates those
 * views using a clock offset derived from server time. Requests are numbered 0 to 3 and run
 * through NetBaseActivity: getBuffer builds the request for an id and setMessage handles the reply
 * for the same id. A configuration reply (1) starts the issue query (0). User-info (2) and
 * nickname (3) requests decide whether a web entry or the widget settings may open. The flags
 * waitingUserUpdate and pendingOpenWeb carry that decision across the round trips.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Lottery;
import com.gardatec.android.models.LotteryConf;
import com.gardatec.android.models.LotteryConfList;
import com.gardatec.android.models.LotteryUserInfo;
import com.gardatec.android.models.Lottery_List;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.LotteryListener;
import com.gardatec.android.view.LotteryMainTypeView;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import tencent.com.cftutils.Md5EncUtil;

public class LotteryActivity extends NetBaseActivity implements LotteryListener {

    /**
     * Static, so it is shared by every instance of this activity; onPause sets it and onResume
     * clears it.
     */
    public static boolean isPaused = false;
    private LinearLayout panelLayout, buyCenterLayout, confirmLayout;
    private Lottery_List lotteryList;
    /**
     * Device clock minus server clock in milliseconds, less a further 10 seconds; computed from
     * reply 0 and passed to every view by refreshItemViews.
     */
    private long timeOffset;
    /**
     * pollStarted makes sure the poll and periodic runnables are posted only once per activity.
     * waitingUserUpdate is set when a user-info reply opened the nickname dialog, so that the next
     * successful user-info reply shows the confirm layout rather than opening a page.
     */
    private boolean pollStarted, waitingUserUpdate;
    /**
     * Keyed by the configuration key's string form; refreshItemViews looks views up by lotteryMap
     * keys, so both sources must use the same key strings.
     */
    private Map itemViews = new HashMap();
    private TextView trueNameView, phoneView, userNoView;
    private Button confirmButton;
    /**
     * refreshing is set by getBuffer and onTick and cleared by setMessage, so onTick keeps at most
     * one refresh pending. pendingOpenWeb asks the next successful user-info reply to open
     * confUrl. destroyed makes setMessage drop replies that arrive after onDestroy.
     */
    boolean refreshing, pendingOpenWeb, destroyed;
    /**
     * Page and title chosen in onLotteryResult, kept here because the page may only open later,
     * from the reply to request 2.
     */
    String confUrl, confName;
    EditText userNickInput;
    Dialog nickDialog;
    /**
     * Each runnable is built with this activity and posted on netHelper.handler: the poll and
     * periodic ones after the first issue reply, the delayed one from onTick.
     */
    Runnable pollRunnable = new LotteryPollRunnable(this);
    private Runnable delayedRefreshRunnable = new LotteryInitRunnable(this);
    Runnable periodicRefreshRunnable = new LotteryRetryRunnable(this);

    /**
     * Adds one view per configuration key, in getKeyData order; a null list or null details adds
     * nothing and leaves the panel as it was.
     */
    private void addLotteryItems(LotteryConfList lotteryconflist) {
        if (lotteryconflist != null && lotteryconflist.details != null) {
            for (Object key : lotteryconflist.getKeyData()) {
                LotteryMainTypeView lotterymaintypeview = new LotteryMainTypeView(this, (LotteryConf) lotteryconflist.details.get(key), this);
                panelLayout.addView(lotterymaintypeview);
                itemViews.put(key.toString(), lotterymaintypeview);
            }
            return;
        }
    }

    /**
     * userNickInput and nickDialog are kept in fields because request 3 reads the typed nickname
     * and its reply dismisses this dialog.
     */
    private void showUpdateUserDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.lottery_update_user, null);
        userNickInput = (EditText) view.findViewById(R.id.lottery_user_nick);
        Button button = (Button) view.findViewById(R.id.lottery_ok);
        Button button1 = (Button) view.findViewById(R.id.lottery_cancel);
        button.setOnClickListener(new LotteryNicknameSubmitListener(this));
        button1.setOnClickListener(new LotteryDismissListener(this));
        nickDialog = new Dialog(context);
        // Feature 1 is Window.FEATURE_NO_TITLE; the layout below uses -1 (MATCH_PARENT) for width
        // and -2 (WRAP_CONTENT) for height.
        nickDialog.requestWindowFeature(1);
        nickDialog.setTitle(R.string.lottery_win_content);
        nickDialog.setContentView(view);
        nickDialog.getWindow().setLayout(-1, -2);
        nickDialog.show();
    }

    final void openWidgetSettings() {
        startActivity(new Intent(this, LotteryWidgetSettingActivity.class));
    }

    /**
     * Only keys present both in the latest issue list and in itemViews are updated; issues with no
     * configured view are skipped silently.
     */
    final void refreshItemViews() {
        if (lotteryList != null && lotteryList.lotteryMap != null) {
            for (String key : (Set<String>) lotteryList.lotteryMap.keySet()) {
                LotteryMainTypeView lotterymaintypeview = (LotteryMainTypeView) itemViews.get(key);
                if (lotterymaintypeview != null) {
                    lotterymaintypeview.updateLottery((Lottery) lotteryList.lotteryMap.get(key), timeOffset);
                }
            }
        }
    }

    /**
     * Builds the request for an id. Negative ids go to the base class; 0 queries issues for a
     * fixed list of lottery types; 1 queries the configuration; 2 and 3 carry a signed req_text
     * and set code to 1. Setting refreshing here stops onTick from scheduling another refresh
     * until setMessage runs.
     */
    @Override
    public final MessageBuffer getBuffer(int i) {
        refreshing = true;
        MessageBuffer messagebuffer;
        if (i < 0) {
            messagebuffer = super.getBuffer(i);
        } else {
            messagebuffer = new MessageBuffer();
            messagebuffer.code = 0;
            // Read for every non-negative id but dereferenced only in cases 2 and 3.
            Cl_Login cl_login = AppSession.getInstance().getLogin();
            switch (i) {
                default:
                    break;
                case 0:
                    messagebuffer.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_query_lottery_issue.cgi?ver=2.0&chv=9&";
                    messagebuffer.append("type=ssq|ssc|qlc|3D|155");
                    break;
                case 1:
                    messagebuffer.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_query_conf.cgi?ver=2.0&chv=9";
                    break;
                case 2:
                    messagebuffer.code = 1;
                    messagebuffer.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_query_user_info.cgi?ver=2.0&chv=9&req_text=";
                    StringBuffer stringbuffer = new StringBuffer();
                    stringbuffer.append("cre_id=1&phone=1&uid=");
                    stringbuffer.append(cl_login.cftuid);
                    Object aobj1[] = new Object[2];
                    aobj1[0] = "src ---->";
                    aobj1[1] = stringbuffer.toString();
                    Md5EncUtil md5encutil1 = new Md5EncUtil();
                    // The sign is keyed by the login's trans_seq parsed as an int, so a
                    // non-numeric trans_seq throws NumberFormatException here. The sign covers
                    // only the parameters appended before it, and "&sign=" plus the sign is then
                    // added to the same buffer.
                    md5encutil1.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), stringbuffer.toString());
                    String s1 = md5encutil1.getMd5Sign();
                    stringbuffer.append("&sign=");
                    stringbuffer.append(s1);
                    messagebuffer.setBuffer(stringbuffer);
                    break;
                case 3:
                    messagebuffer.code = 1;
                    messagebuffer.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_user_info.cgi?ver=2.0&chv=9&req_text=";
                    StringBuffer stringbuffer1 = (new StringBuffer()).append("nickname="
                            + Uri.encode(userNickInput.getText().toString(), "UTF-8") + "&oper_type=1&uid=");
                    stringbuffer1.append(cl_login.cftuid);
                    // the signature is computed over the unencoded nickname
                    String s = (new StringBuffer()).append("nickname=").append(userNickInput.getText().toString()).append(
                            "&oper_type=1&uid=").append(cl_login.cftuid).toString();
                    Md5EncUtil md5encutil = new Md5EncUtil();
                    // Same trans_seq-keyed signing as case 2; the sign is appended to the encoded
                    // buffer after the uid.
                    md5encutil.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), s);
                    String s2 = md5encutil.getMd5Sign();
                    stringbuffer1.append("&sign=");
                    stringbuffer1.append(s2);
                    messagebuffer.setBuffer(stringbuffer1);
                    break;
            }
        }
        return messagebuffer;
    }

    /**
     * Handles the reply for request id i. A null reply only shows a generic toast; otherwise each
     * case parses the XML into its model, and an ApiParseException shows the parse-failure dialog.
     * refreshing is cleared before anything else, so onTick can schedule the next refresh even
     * when parsing fails.
     */
    @Override
    public final void setMessage(int i, String s) {
        refreshing = false;
        if (destroyed) {
            return;
        }
        if (s == null){
            Toast.makeText(context, "Oops, sth error...", 0).show();
        }else
        {
            ApiParseException apiparseexception;
                switch (i) {
                default:
                    return;
                case 0:
                    try {
                        lotteryList = new Lottery_List();
                        XmlResponseParser.parse(lotteryList, s);
                        if (AppUtils.handleRetCode(context, lotteryList)
                                && lotteryList.lotteryMap != null) {
                            // l is the device time and l1 the server time, both in epoch
                            // milliseconds.
                            long l = System.currentTimeMillis();
                            long l1;
                            // server time is given as "yyyy-MM-dd HH:mm:ss" in GMT+8
                            if (lotteryList.serverTime == null) {
                                l1 = 0L;
                            } else {
                                // Expects a date and a time separated by one space, with dash- and
                                // colon-separated numbers. Calendar months are zero-based, so a
                                // month field of 03 becomes index 2. set() leaves the millisecond
                                // field as it was in the current time.
                                String as[] = lotteryList.serverTime.split(" ");
                                String as1[] = as[0].split("-");
                                String as3[] = as[1].split(":");
                                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
                                calendar.set(Integer.parseInt(as1[0]),
                                        Integer.parseInt(as1[1]) - 1,
                                        Integer.parseInt(as1[2]),
                                        Integer.parseInt(as3[0]),
                                        Integer.parseInt(as3[1]),
                                        Integer.parseInt(as3[2]));
                                l1 = calendar.getTimeInMillis();
                            }
                            // Example: if the device is 25,000 ms ahead of the parsed server time,
                            // the offset is 25,000 − 10,000 = 15,000. With no server time, l1 is
                            // 0, so the offset is nearly the whole current epoch time.
                            timeOffset = l - l1 - 10000L;
                            refreshItemViews();
                            refreshing = false;
                            // The first successful issue reply starts polling after 900 ms and the
                            // periodic refresh after 120 s; later replies only update the views.
                            if (!pollStarted) {
                                netHelper.handler.postDelayed(pollRunnable,
                                        900L);
                                netHelper.handler.postDelayed(periodicRefreshRunnable,
                                        120000L);
                                pollStarted = true;
                            }
                        }
                    } catch (ApiParseException apiparseexception1) {
                        apiparseexception = apiparseexception1;
                        AppUtils.showParseFailDialog(context);
                    }
                    break;

                case 2:
                    try {
                        LotteryUserInfo lotteryuserinfo1 = new LotteryUserInfo();
                        XmlResponseParser.parse(lotteryuserinfo1, s);
                        // Retcode 66221184 stores the info and opens the nickname dialog without
                        // calling handleRetCode. waitingUserUpdate then routes the user-info reply
                        // that follows a successful nickname update to the confirm layout.
                        if ("66221184".equals(lotteryuserinfo1.retcode)) {
                            AppSession.getInstance().setLotteryUserInfo(lotteryuserinfo1);
                            Object aobj[] = new Object[1];
                            aobj[0] = "---------showUpdateUser()------";
                            showUpdateUserDialog();
                            waitingUserUpdate = true;
                            return;
                        } else if (AppUtils.handleRetCode(context, lotteryuserinfo1)) {
                            AppSession.getInstance().setLotteryUserInfo(lotteryuserinfo1);
                            // Order of priority: a pending confirm view wins over a pending web
                            // page. With neither flag set the reply opens widget settings, which
                            // is the path the widget menu item relies on.
                            if (waitingUserUpdate) {
                                waitingUserUpdate = false;
                                // 8 is View.GONE, so the buy-center panel takes no space while the
                                // confirm layout is visible.
                                buyCenterLayout.setVisibility(8);       //收回购彩页面中心
                                confirmLayout.setVisibility(View.VISIBLE);
                                trueNameView.setText(lotteryuserinfo1.true_name);
                                phoneView.setText(lotteryuserinfo1.phone);
                                userNoView.setText(lotteryuserinfo1.cre_id);
                                // Hides the soft keyboard that the nickname input left open.
                                InputMethodManager inputmethodmanager = (InputMethodManager) trueNameView.getContext().getSystemService("input_method");
                                inputmethodmanager.hideSoftInputFromWindow(trueNameView.getWindowToken(), 0);
                            } else if (pendingOpenWeb) {
                                pendingOpenWeb = false;
                                Intent intent = new Intent(context, MoreWebAppActivity.class);
                                // confUrl is decoded with URLDecoder before being passed as the
                                // url extra, the same way onLotteryResult does it.
                                intent.putExtra("url", URLDecoder.decode(confUrl));
                                intent.putExtra("title", confName);
                                context.startActivity(intent);
                            } else {
                                openWidgetSettings();
                            }
                            waitingUserUpdate = false;
                            return;
                        }
                    } catch (ApiParseException apiparseexception3) {
                        apiparseexception = apiparseexception3;
                        AppUtils.showParseFailDialog(context);
                    }
                    break;

                case 1:
                    try {
                        LotteryConfList lotteryconflist = new LotteryConfList();
                        XmlResponseParser.parse(lotteryconflist, s);
                        if (AppUtils.handleRetCode(context, lotteryconflist)) {
                            AppSession.getInstance().setLotteryConf(lotteryconflist);
                            // Views are added before request 0 starts, so refreshItemViews can
                            // find them by key. The raw XML is then cached for onCreate's file
                            // fallback, and the version is saved under the same "CAIPIAOCONF" key
                            // that isConfigChanged checks.
                            addLotteryItems(lotteryconflist);
                            showProgressForResult(0, R.string.lottery_query_prosses);
                            AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "lottery_conf", s);
                            AppUtils.saveConfVer(context, "CAIPIAOCONF");
                        }
                    } catch (ApiParseException apiparseexception2) {
                        apiparseexception = apiparseexception2;
                        AppUtils.showParseFailDialog(context);
                    }
                    break;

                case 3:
                    try {
                        LotteryUserInfo lotteryuserinfo = new LotteryUserInfo();
                        XmlResponseParser.parse(lotteryuserinfo, s);
                        // Success closes the dialog and reruns request 2, so the stored user info
                        // is refreshed and the flags pick the next screen.
                        if ("0".equals(lotteryuserinfo.retcode)) {
                            nickDialog.dismiss();
                            Toast.makeText(context, R.string.lottery_nick_success, 0).show();
                            queryWeiboSilently(2);
                            return;
                        }
                        // These two retcodes close the nickname dialog and show a non-cancelable
                        // alert whose only button uses LotteryLogoutListener.
                        if ("66100002".equals(lotteryuserinfo.retcode)
                                || "66210007".equals(lotteryuserinfo.retcode)) {
                            nickDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    context);
                            builder.setTitle(R.string.alert);
                            builder.setMessage(lotteryuserinfo.retmsg);
                            builder.setPositiveButton(R.string.ok, new LotteryLogoutListener(this));
                            builder.setCancelable(false);
                            builder.create();
                            builder.show();
                            return;
                        }
                        // Any other code leaves the dialog open so the user can retry, and toasts
                        // the server message, or a generic error when the message is blank.
                        if (lotteryuserinfo.retmsg != null
                                && !"".equals(lotteryuserinfo.retmsg.trim())) {
                            Toast.makeText(context, lotteryuserinfo.retmsg, 0).show();
                        } else {
                            Toast.makeText(context, R.string.utils_unknown_error, 0).show();
                            return;
                        }
                    } catch (ApiParseException apiparseexception4) {
                        apiparseexception = apiparseexception4;
                        AppUtils.showParseFailDialog(context);
                    }
                    break;
                }
        }
    }

    /**
     * Reached through the LotteryListener passed to each item view, with a delay in milliseconds.
     * While a request is running or a refresh is already scheduled, further ticks are ignored.
     */
    @Override
    public final void onTick(long l) {
        if (!refreshing) {
            refreshing = true;
            netHelper.handler.postDelayed(delayedRefreshRunnable, l);
        }
    }

    /**
     * Chooses the page for the tapped action: 1 is participate, 2 is lauch, anything else is
     * entry. The cached user info then decides what happens. Code 66221184 asks for a nickname
     * first. Code 0 opens the page at once. Any other code, or no info, fetches user info with
     * pendingOpenWeb set, so the reply opens the page.
     */
    @Override
    public final void onLotteryResult(LotteryConf lotteryconf, int i) {
        LotteryUserInfo lotteryuserinfo = AppSession.getInstance().getLotteryUserInfo();
        confName = lotteryconf.name;
        switch (i) {
            default:
                confUrl = lotteryconf.entry;
                break;
            case 0:
                confUrl = lotteryconf.entry;
                break;
            case 1:
                confUrl = lotteryconf.participate;
                break;
            case 2:
                confUrl = lotteryconf.lauch;
                break;
        }
        Object aobj[] = new Object[2];
        aobj[0] = "mUrl=";
        aobj[1] = confUrl;
        if (lotteryuserinfo != null) {
            if ("66221184".equals(lotteryuserinfo.retcode)) {
                pendingOpenWeb = true;
                showUpdateUserDialog();
            } else if ("0".equals(lotteryuserinfo.retcode)) {
                Intent intent = new Intent(context,MoreWebAppActivity.class);
                intent.putExtra("url",URLDecoder.decode(confUrl));
                intent.putExtra("title", lotteryconf.name);
                context.startActivity(intent);
            } else {
                pendingOpenWeb = true;
                showProgressForResult(2, R.string.lottery_query_user_prosses);
            }
        } else {
            pendingOpenWeb = true;
            showProgressForResult(2, R.string.lottery_query_user_prosses);
        }
    }

    /**
     * Without a login the activity finishes at once. The "fromDltRecords" param opens
     * LotteryMyBetActivity on top while this activity still builds its own layout underneath.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (AppUtils.checkLogin(this)) {
            Bundle bundle1 = getIntent().getExtras();
            if (bundle1 != null) {
                String s = bundle1.getString("params");
                Object aobj[] = new Object[2];
                aobj[0] = "params in LotteryActivity=";
                aobj[1] = s;
                if (s != null && "fromDltRecords".equals(s)) {
                    startActivity(new Intent(context,LotteryMyBetActivity.class));
                }
            }
            setContentView(R.layout.lottery_center);
            panelLayout = (LinearLayout) findViewById(R.id.lottery_panel);
            buyCenterLayout = (LinearLayout) findViewById(R.id.buy_cp_center);
            ((ImageView) findViewById(R.id.lottery_mybet)).setOnClickListener(new LotteryOpenMyBetListener(this));
            ((ImageView) findViewById(R.id.lottery_notice)).setOnClickListener(new LotteryOpenNoticeListener(this));
            // Where the configuration comes from: the server when the saved version differs,
            // otherwise the session, then the cached file, then the server. Every non-server path
            // starts request 0 directly, while the server path starts it from reply 1.
            if (AppUtils.isConfigChanged(context, "CAIPIAOCONF")) {
                queryWeiboSilently(1);
            } else {
                LotteryConfList lotteryconflist = AppSession.getInstance().getLotteryConf();
                if (lotteryconflist == null) {
                    String s1 = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/", "lottery_conf");
                    if (s1 == null) {
                        queryWeiboSilently(1);
                    } else {
                        LotteryConfList lotteryconflist1 = new LotteryConfList();
                        try {
                            XmlResponseParser.parse(lotteryconflist1, s1);
                            if (AppUtils.handleRetCode(context, lotteryconflist1)) {
                                AppSession.getInstance().setLotteryConf(lotteryconflist1);
                                addLotteryItems(lotteryconflist1);
                                showProgressForResult(0, R.string.lottery_query_prosses);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else {
                    addLotteryItems(lotteryconflist);
                    showProgressForResult(0, R.string.lottery_query_prosses);
                }
            }
            // Bound here and used only when a user-info reply switches to the confirm layout; the
            // confirm button opens the chosen web app.
            confirmLayout = (LinearLayout) findViewById(R.id.lottery_confirm_layout);
            trueNameView = (TextView) findViewById(R.id.lottery_true_name);
            phoneView = (TextView) findViewById(R.id.lottery_phone);
            userNoView = (TextView) findViewById(R.id.lottery_user_no);
            confirmButton = (Button) findViewById(R.id.lottery_confirm_btn);
            confirmButton.setOnClickListener(new LotteryOpenWebAppListener(this));
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lottery_main_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            case R.id.secondpage_menu_goto_mainui:
                AppUtils.startMainUI(this);
                break;
            // Same gating as onLotteryResult but without setting pendingOpenWeb, so a successful
            // user-info reply ends in openWidgetSettings.
            case R.id.lottery_menu_widget:
                LotteryUserInfo lotteryuserinfo = AppSession.getInstance().getLotteryUserInfo();
                if (lotteryuserinfo != null) {
                    if ("66221184".equals(lotteryuserinfo.retcode)) {
                        showUpdateUserDialog();
                    } else if ("0".equals(lotteryuserinfo.retcode)) {
                        openWidgetSettings();
                    } else {
                        showProgressForResult(2, R.string.lottery_query_user_prosses);
                    }
                } else {
                    showProgressForResult(2, R.string.lottery_query_user_prosses);
                }
                break;
            case R.id.lottery_menu_help:
                startActivity(new Intent(this, LotteryHelpActivity.class));
                break;
            // Reruns request 0 only; the configuration and the item views are not rebuilt.
            case R.id.lottery_menu_refresh:
                showProgressForResult(0, R.string.lottery_query_prosses);
                break;
            case R.id.secondpage_menu_exit:
                AppUtils.showExitDialog(this);
                break;
            default:
                return true;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // The login is rechecked on every resume unless AppSession.debugMode is set; a failed
        // check finishes the activity.
        if (!AppSession.debugMode && !AppUtils.checkLogin(this)) {
            finish();
        }
    }
}
