/*
 * Runs the prepaid card screen, which has three panels: card entry (infoLayout), password reset
 * (resetPsdLayout) and a paged list of card records (queryLayout). Only one panel is visible at a
 * time. getBuffer builds the URL and parameter text for a request id (SEARCH or RESETPSD), and
 * setMessage parses the reply for the same id and switches panels. queryResult collects the
 * records page by page, and the number of records it holds becomes the next request's offset.
 * beginDate and endDate bound the period, and null means the default range. A successful reset
 * copies the new password into psdInput and then starts a SEARCH straight away.
 */
package com.gardatec.android;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.PrepaidCard_Balance;
import com.gardatec.android.models.PrepaidCard_Query;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.XmlResponseParser;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class PrepaidCardQueryActivity extends NetBaseActivity {

    /**
     * SEARCH and RESETPSD are the request ids shared by getBuffer, setMessage and
     * showProgressForResult.
     */
    private static final int SEARCH = 0;
    private static final int RESETPSD = 1;
    /**
     * Page size, sent as the limit parameter of every SEARCH.
     */
    private static final int SEAN_CNT = 5;

    private LinearLayout infoLayout;
    EditText cardNoInput;
    EditText psdInput;
    private LinearLayout resetPsdLayout;
    private TextView resetCardNoText;
    EditText resetNewPsdInput;
    EditText resetRepsdInput;
    private LinearLayout queryLayout;
    private TextView noDataText;
    private ListView queryList;
    PrepaidCard_Query queryResult;
    private ResultListAdapter resultAdapter;

    LinearLayout footerView;
    ProgressBar progressBar;

    /**
     * Both dates are appended as-is as s_time and e_time. While a date is null, getBuffer sends
     * the default: 15 days back for the start and today for the end. The back key resets both to
     * null.
     */
    String beginDate;
    String endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the login check fails, the activity finishes before setContentView, so none of the
        // view fields are assigned.
        if (!AppUtils.checkLogin(this)) {
            finish();
            return;
        }
        setContentView(R.layout.recharge_prepaidcard_query);

        infoLayout = (LinearLayout) findViewById(R.id.prepaidcard_info);
        resetPsdLayout = (LinearLayout) findViewById(R.id.prepaidcard_resetpsd);
        queryLayout = (LinearLayout) findViewById(R.id.prepaidcard_query);

        cardNoInput = (EditText) findViewById(R.id.prepaidcard_no);
        psdInput = (EditText) findViewById(R.id.prepaidcard_psd);
        // Card number and password come prefilled from the launching intent's extras, when it has
        // them (the app-centre tile has none).
        cardNoInput.setText(getIntent().getStringExtra("card_no"));
        psdInput.setText(getIntent().getStringExtra("card_psd"));
        Button btn = (Button) findViewById(R.id.next);
        OnClickListener listener = new SearchClickListener(this);
        btn.setOnClickListener(listener);

        resetCardNoText = (TextView) findViewById(R.id.prepaidcard_resetpsd_no);
        resetNewPsdInput = (EditText) findViewById(R.id.prepaidcard_resetpsd_psd);
        resetRepsdInput = (EditText) findViewById(R.id.prepaidcard_resetpsd_repsd);
        Button resetPwBtn = (Button) findViewById(R.id.next_btn);
        listener = new ResetPsdClickListener(this);
        resetPwBtn.setOnClickListener(listener);

        noDataText = (TextView) findViewById(R.id.nodata);
        queryList = (ListView) findViewById(R.id.query_list);

        // The footer row holds the progress bar and the next-page label. setMessage hides
        // progressBar after every reply.
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = (LinearLayout) inflater.inflate(R.layout.more, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.list_progress);
        TextView progressTxt = (TextView) footerView.findViewById(R.id.progress_text);
        progressTxt.setText(R.string.managedeal_next5);
    }

    @Override
    public MessageBuffer getBuffer(int id) {
        MessageBuffer mb = new MessageBuffer();
        Cl_Login login = AppSession.getInstance().getLogin();
        StringBuffer buffer = new StringBuffer();
        String cardNo = cardNoInput.getText().toString();
        cardNo = cardNo.replaceAll(" ", "");
        switch (id) {
        case SEARCH: {
            mb.code = 1;
            mb.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/cl_sun_card_query_bank_detail.cgi?"
                    + "ver=2.0&chv=9&req_text=";

            buffer.append("card_number=");
            buffer.append(cardNo);

            buffer.append("&passwd=");
            String psd = psdInput.getText().toString();
            /**加密密码**/
            PassWdEncUtil passwdEnc = new PassWdEncUtil();
        	// The timestamp read after encryption is sent alongside the encrypted password and is
        	// part of the signed text, so both values must come from this one encryption call.
        	passwdEnc.encryptPasswd(psd);
        	String timeStamp = passwdEnc.getTimeStamp();
        	psd = passwdEnc.getEncryptPasswd();
            buffer.append(psd);

            buffer.append("&timestamp=");
            buffer.append(timeStamp);

            if ("1".equals(login.is_certuser)) {
                if (login.currentCertID != null) {
                    buffer.append("&cn=");
                    buffer.append(login.currentCertID);

                    // The signed text joins the same encrypted values with "~~". It covers only
                    // the card number, password and timestamp, not offset, limit or dates.
                    StringBuffer cert_str = new StringBuffer();
                    cert_str.append("card_number=");
                    cert_str.append(cardNo);
                    cert_str.append("~~passwd=");
                    cert_str.append(psd);
                    cert_str.append("~~timestamp=");
                    cert_str.append(timeStamp);

                    String signStr = CertUtil.getInstance().genUserSig(login.currentCertID, cert_str.toString());
                    Object log[] = { "cert_str ---->", cert_str.toString() };

                    /**签名失败**/
                    if (signStr == null) {
                        mb.message = getResources().getString(R.string.cert_error);
                        // This early return skips setBuffer, so mb carries only the code, title
                        // and message.
                        return mb;
                    }
                    buffer.append("&sign_dest=");
                    buffer.append(signStr);
                }
            } else {
            	 mb.code = 2;
            }

            buffer.append("&offset=");
            // The offset is the number of records already loaded. For example, after two pages of
            // 5 it is 10, and after a reset or a new period it is 0.
            if (queryResult != null && queryResult.details != null) {
                buffer.append(queryResult.details.size());
            } else {
                buffer.append(0);
            }
            buffer.append("&limit=");

            buffer.append(SEAN_CNT);
            buffer.append("&s_time=");
            if (beginDate != null) {
                buffer.append(beginDate);
            } else {
                // The default start is the current time in GMT+8 moved back 15 days. Calendar.add
                // rolls across month and year boundaries, and the result is formatted as yyyyMMdd.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
                cal.add(Calendar.DATE, -15);
                buffer.append(DateFormat.format("yyyyMMdd", cal.getTime()).toString());
            }
            buffer.append("&e_time=");
            if (endDate != null) {
                buffer.append(endDate);
            } else {
                String serverTime = AppSession.getInstance().getLogin().timestamp;
                // The default end is today in the device's default time zone, formatted as
                // yyyyMMdd.
                buffer.append(DateFormat.format("yyyyMMdd", new Date()).toString());
            }
            break;
        }
        case RESETPSD: {
            mb.code = 1;
            mb.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/cl_sun_card_changepassword.cgi?"
                    + "ver=2.0&chv=9&req_text=";

            buffer.append("card_number=");
            buffer.append(cardNo);
            buffer.append("&old_passwd=");
            String psd = psdInput.getText().toString();
            /**加密密码**/
            PassWdEncUtil passwdEnc = new PassWdEncUtil();
        	// The old password is encrypted first. Its timestamp is set back on the same encryptor
        	// before the new password is encrypted, and only that one timestamp is sent and
        	// signed.
        	passwdEnc.encryptPasswd(psd);
        	String timeStamp = passwdEnc.getTimeStamp();
        	passwdEnc.setTimeStamp(timeStamp);
        	psd = passwdEnc.getEncryptPasswd();
            buffer.append(psd);

            buffer.append("&new_passwd=");
            passwdEnc.encryptPasswd(resetNewPsdInput.getText().toString());
        	String newPsd = passwdEnc.getEncryptPasswd();
            buffer.append(newPsd);

            buffer.append("&timestamp=");
            buffer.append(timeStamp);

            if ("1".equals(login.is_certuser)) {
                if (login.currentCertID != null) {
                    buffer.append("&cn=");
                    buffer.append(login.currentCertID);

                    StringBuffer cert_str = new StringBuffer();
                    cert_str.append("card_number=");
                    cert_str.append(cardNo);
                    cert_str.append("~~old_passwd=");
                    cert_str.append(psd);
                    cert_str.append("~~new_passwd=");
                    cert_str.append(newPsd);
                    cert_str.append("~~timestamp=");
                    cert_str.append(timeStamp);

                    // The reset signature covers the card number, both encrypted passwords and the
                    // timestamp.
                    String signStr = CertUtil.getInstance().genUserSig(login.currentCertID, cert_str.toString());
                    Object log[] = { "cert_str ---->", signStr };

                    /**签名失败**/
                    if (signStr == null) {
                        mb.message = getResources().getString(R.string.cert_error);
                        return mb;
                    }
                    buffer.append("&sign_dest=");
                    buffer.append(signStr);
                }
            } else {
            	mb.code = 2;
            }
            break;
        }
        }
        // Both cases reach this point with their parameters; only a signing failure returns
        // earlier.
        mb.setBuffer(buffer);
        return mb;
    }

    @Override
    public void setMessage(int id, String result) {
        // A null reply shows a toast, hides the footer progress and skips all parsing.
        if (result == null) {
            Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(android.view.View.GONE);
            return;
        }

        switch (id) {
        case SEARCH: {
            try {
                // One object is reused across pages and parsed into again; its details size drives
                // the next offset. It is cleared by the back key and by a new period (clearDateRange).
                if (queryResult == null) {
                    queryResult = new PrepaidCard_Query();
                }
                XmlResponseParser.parse(queryResult, result);
                // This retcode is tested before handleRetCode and switches to the reset panel,
                // carrying over the entered card number.
                if ("66221162".equals(queryResult.retcode)) {
                    // 需重置密码
                    infoLayout.setVisibility(View.GONE);
                    resetPsdLayout.setVisibility(View.VISIBLE);
                    queryLayout.setVisibility(View.GONE);
                    resetCardNoText.setText(cardNoInput.getText());
                } else if (AppUtils.handleRetCode(context, queryResult)) {
                    infoLayout.setVisibility(View.GONE);
                    resetPsdLayout.setVisibility(View.GONE);
                    queryLayout.setVisibility(View.VISIBLE);
                    if (queryResult != null && queryResult.details != null && queryResult.details.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                        if (queryList.getAdapter() == null) {
                            resultAdapter = new ResultListAdapter(this, this);
                            queryList.setAdapter(resultAdapter);
                            queryList.setOnItemClickListener(new QueryItemClickListener(this));
                        } else {
                            ((ResultListAdapter) queryList.getAdapter()).refresh();
                        }
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } else if (resetPsdLayout.getVisibility() == View.VISIBLE) {
                    infoLayout.setVisibility(View.VISIBLE);
                    resetPsdLayout.setVisibility(View.GONE);
                    queryLayout.setVisibility(View.GONE);

                } else if (queryLayout.getVisibility() == View.VISIBLE) {
                    if (queryList.getAdapter() != null) {
                        ((ResultListAdapter) queryList.getAdapter()).refresh();
                    }
                    noDataText.setVisibility(View.VISIBLE);
                }

            } catch (ApiParseException ex) {
                AppUtils.showParseFailDialog(context);
            }
            break;
        }
        case RESETPSD: {
            try {
                PrepaidCard_Balance pb = new PrepaidCard_Balance();
                XmlResponseParser.parse(pb, result);
                if (AppUtils.handleRetCode(context, pb)) {
                    // The new password is copied into psdInput before SEARCH starts, because
                    // getBuffer for SEARCH encrypts whatever psdInput holds.
                    psdInput.setText(resetNewPsdInput.getText());
                    showProgressForResult(SEARCH, R.string.prepaid_query_process);
                }
            } catch (ApiParseException ex) {
                AppUtils.showParseFailDialog(context);

            }
            break;
        }
        }
        // Reached after both ids, including after a parse failure, so the footer progress is
        // hidden for every non-null reply.
        progressBar.setVisibility(android.view.View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.search_menu_goto_mainui: {
            Intent intent = new Intent(this, MainUIActivity.class);
            startActivity(intent);
            return true;
        }
        case R.id.search_menu_exit: {
            AppUtils.showExitDialog(this);
            return true;
        }
        case R.id.search_menu_search: {
        	// DatePickerDialog months are zero-based, so month 0 is January. The picked start date
        	// goes to BeginDateSetListener.
        	int year = 2011;
        	int month = 0;
        	int day = 1;
            DatePickerDialog dialog = new DatePickerDialog(context, new BeginDateSetListener(this), year, month, day);
            dialog.setTitle(getResources().getString(R.string.select_begindate));
            dialog.show();
            return true;
        }
        case R.id.secondpage_menu_help:
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt every time it is prepared, so it follows the panel now
        // visible. The list panel gets the search menu, and other panels get the second-page menu
        // minus its feedback and weibo items.
        menu.clear();
        MenuInflater mi = getMenuInflater();
        if (queryLayout.getVisibility() == View.VISIBLE) {
            mi.inflate(R.menu.prepaidcard_search_menu, menu);
        } else {
            mi.inflate(R.menu.second_page_menu, menu);
            menu.removeItem(R.id.secondpage_menu_feedback);
            menu.removeItem(R.id.secondpage_menu_weibo);
        }
        return true;
    }

    /**
     * Drops the loaded records before a new period is queried, so its search starts at offset 0.
     */
    static void clearDateRange(PrepaidCardQueryActivity activity) {
        // Setting the field to null, rather than emptying its list, makes the next getBuffer send
        // offset 0 and the next reply parse into a new object.
        activity.queryResult = null;
        if (activity.resultAdapter != null) {
            activity.resultAdapter.refresh();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            // Back from the reset or list panel returns to card entry, drops the period and loaded
            // records, and consumes the key. On the card entry panel, the default handling
            // applies.
            if (resetPsdLayout.getVisibility() == View.VISIBLE || queryLayout.getVisibility() == View.VISIBLE) // back
            {
                beginDate = null;
                endDate = null;
                queryResult = null;
                infoLayout.setVisibility(View.VISIBLE);
                resetPsdLayout.setVisibility(View.GONE);
                queryLayout.setVisibility(View.GONE);
                return true;
            }
        }
        }
        return super.onKeyDown(keyCode, event);
    }
}
