/*
 * Shows one betting record passed in through the intent and fills in its details with a series of
 * numbered server requests. onCreate draws what the record already carries, picks a layout variant
 * from orderType, and starts one request: 0 for bet details, 1 for cooperative details, 2 for
 * track details or 3 for the prize notice. The same numeric id keys both getBuffer, which builds
 * the request, and setMessage, which parses the reply into myHis, trackList, noticeDetail or the
 * session login. A reply to 0 or 1 can chain a request 3, and a successful cancel (4) chains the
 * account query (5). The two static helpers build dialogs from the data these replies leave
 * behind.
 */
package com.gardatec.android;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Query_Account;
import com.gardatec.android.models.LotteryMyHis;
import com.gardatec.android.models.LotteryMyHisList;
import com.gardatec.android.models.LotteryNoticeDetail;
import com.gardatec.android.models.LotteryNoticeDetail.LotteryPrizeItem;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.LotteryBetItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import tencent.com.cftutils.Md5EncUtil;

/** This Activity shows the user the details of a bet record. */
public class LotteryHisContentActivity extends NetBaseActivity
{
    // Views on the Lottery bet history content Screen
    private Button stockInfoButton;
    private TextView initiatorTitle;
    private TextView trackPercentText;
    private TextView typeText;
    private TextView issueText;
    private TextView statusText;
    private TextView betOrderIdText;
    private TextView buyTimeText;
    private TextView winMoneyText;
    private TextView buyFeeText;
    private TextView buyMultipleText;
    private TextView feeTitle;
    private TextView multipleTitle;
    private TextView multipleText;
    private TextView initiatorText;
    private TextView progressText;
    private LotteryBetItem winNoItem;
    LotteryBetItem buyNoItem;
    private LinearLayout initiatorLayout;
    private LinearLayout progressLayout;
    private LinearLayout winNoLayout;
    private LinearLayout percentLayout;
    private LinearLayout betLayout;
    private Button buyButton;
    private Button winInfoButton;
    private Button cancelButton;
    private Button trackButton;

    
    /**
     * The record on screen, read from the "MY_HIS" extra in onCreate. Replies 0 and 1 parse into
     * this same object rather than a new one. The request ids read issue, type and betorderId from
     * it.
     */
    LotteryMyHis myHis;
    /**
     * Holds the dialog that either static helper built last; each call replaces the reference with
     * a new Dialog.
     */
    Dialog dialog;
    /** Track lottery List. */
    LotteryMyHisList trackList;
    /** Lottery bonus details. */
    LotteryNoticeDetail noticeDetail;

    /** Shows the winning details of the record in a dialog. */
    static void showWinInfoDialog(LotteryHisContentActivity activity) {
        View view = LayoutInflater.from(activity.context).inflate(R.layout.dialog_lottery_wininfo, null);
        // Orders of type 2 or 4 get the cooperative block, and only type 2 also shows the
        // commission row. Other types show only the prize table.
        if ("2".equals(activity.myHis.orderType) || "4".equals(activity.myHis.orderType)) {
            ((LinearLayout) view.findViewById(R.id.lottery_coor_layout)).setVisibility(View.VISIBLE);
            if ("2".equals(activity.myHis.orderType)) {
                ((LinearLayout) view.findViewById(R.id.lottery_ticheng_layout)).setVisibility(View.VISIBLE);
            }
            TextView coorWinText = (TextView) view.findViewById(R.id.lottery_coor_win);
            TextView commissionText = (TextView) view.findViewById(R.id.lottery_coor_ticheng);
            TextView coorTotalText = (TextView) view.findViewById(R.id.lottery_coor_total);
            TextView perStrokeText = (TextView) view.findViewById(R.id.lottery_coor_per);
            // onCreate fills buyerWinMoneys from getWinMoney, so this shows the buyer's own
            // winnings as a plain double string such as "1000.0".
            coorWinText.setText(activity.myHis.buyerWinMoneys);
            try {
                // A parse failure in fee or pushMoney skips the rest of this try, so the
                // commission text keeps its layout default.
                double fee = Double.parseDouble(activity.myHis.fee);
                // initiator's commission: a percentage of the profit
                double commission = (activity.myHis.getWinMoney() - fee) * Double.parseDouble(activity.myHis.pushMoney) / 100.0;
                // Example: win 1000, fee 200 and pushMoney 5 give (1000 - 200) * 5 / 100 = 40,
                // printed with exactly two decimals as 40.00. Grouping and the decimal mark follow
                // the default locale.
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setMinimumFractionDigits(2);
                commissionText.setText(numberFormat.format(commission));
            } catch (Exception e) {
            }
            // Unlike the buyer line above, these two lines show the raw server strings for the
            // whole order and for each share.
            coorTotalText.setText(activity.myHis.winMoney);
            perStrokeText.setText(activity.myHis.winMoneyPerStroke);
        }
        TableLayout winDetailTable = (TableLayout) view.findViewById(R.id.lottery_win_detail);
        // The weights split the spare row width 1:2:2 among name, count and money. The header and
        // every prize row reuse these same two parameter objects.
        TableRow.LayoutParams nameParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0F);
        TableRow.LayoutParams valueParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 2.0F);
        // header row
        TableRow headerRow = new TableRow(activity.context);
        headerRow.setPadding(0, 5, 0, 5);
        TextView nameHeader = new TextView(activity.context);
        nameHeader.setGravity(Gravity.CENTER);
        nameHeader.setText(R.string.lottery_prize_name);
        nameHeader.setTextColor(activity.context.getResources().getColor(R.color.lottery_detail_color));
        TextView countHeader = new TextView(activity.context);
        countHeader.setGravity(Gravity.CENTER);
        countHeader.setText(R.string.lottery_prize_count);
        countHeader.setTextColor(activity.context.getResources().getColor(R.color.lottery_detail_color));
        TextView moneyHeader = new TextView(activity.context);
        moneyHeader.setGravity(Gravity.CENTER);
        moneyHeader.setText(R.string.lottery_prize_money);
        moneyHeader.setTextColor(activity.context.getResources().getColor(R.color.lottery_detail_color));
        headerRow.setBackgroundColor(-201007);
        headerRow.addView(nameHeader, nameParams);
        headerRow.addView(countHeader, valueParams);
        headerRow.addView(moneyHeader, valueParams);
        winDetailTable.addView(headerRow);
        // ",###" groups thousands and prints no decimals, so 1234567.0 becomes "1,234,567". A
        // non-numeric money string throws NumberFormatException, and this method does not catch
        // it.
        DecimalFormat moneyFormat = new DecimalFormat(",###");
        // This line dereferences noticeDetail, so it needs the id 3 reply to have been parsed
        // first. setMessage makes winInfoButton visible only when this list is non-empty.
        List prizeItemsList = activity.noticeDetail.getPrizeItemsList();
        for (int i = 0; i < prizeItemsList.size(); i++) {
            TableRow itemRow = new TableRow(activity.context);
            itemRow.setPadding(0, 5, 0, 5);
            TextView nameText = new TextView(activity.context);
            nameText.setGravity(Gravity.CENTER);
            nameText.setText(((LotteryPrizeItem) prizeItemsList.get(i)).name);
            nameText.setTextColor(activity.context.getResources().getColor(R.color.lottery_detail_color));
            TextView countText = new TextView(activity.context);
            countText.setGravity(Gravity.CENTER);
            // winInfo is matched to prize items by position: row i takes the i-th winInfo entry as
            // its count. Rows past the end of winInfo leave the count blank. For example, three
            // prize items with two winInfo entries leave the third count empty.
            if (i < activity.myHis.winInfo.size()) {
                countText.setText((CharSequence) activity.myHis.winInfo.get(i));
            }
            countText.setTextColor(activity.context.getResources().getColor(R.color.lottery_detail_color));
            TextView moneyText = new TextView(activity.context);
            moneyText.setGravity(Gravity.CENTER);
            moneyText.setText(moneyFormat.format(Double.parseDouble(((LotteryPrizeItem) prizeItemsList.get(i)).money)));
            moneyText.setTextColor(activity.context.getResources().getColor(R.color.lottery_detail_color));
            itemRow.addView(nameText, nameParams);
            itemRow.addView(countText, valueParams);
            itemRow.addView(moneyText, valueParams);
            winDetailTable.addView(itemRow);
        }
        // The new dialog replaces the activity's dialog reference. It has no title, fills the
        // screen width and wraps its content height.
        activity.dialog = new Dialog(activity.context);
        activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.dialog.setContentView(view);
        activity.dialog.getWindow().setLayout(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        activity.dialog.show();
    }

    /** Shows the details of a cooperative purchase in a dialog. */
    static void showStockInfoDialog(LotteryHisContentActivity activity) {
        View view = LayoutInflater.from(activity.context).inflate(R.layout.dialog_lottery_coorinfo, null);
        TextView totalText = (TextView) view.findViewById(R.id.lottery_coor_total);
        TextView perFeeText = (TextView) view.findViewById(R.id.lottery_per_fee);
        TextView totalStockText = (TextView) view.findViewById(R.id.lottery_total_stock);
        TextView remainStockText = (TextView) view.findViewById(R.id.lottery_least_stock);
        TextView stockMultipleText = (TextView) view.findViewById(R.id.lottery_stock_bei);
        TextView commissionText = (TextView) view.findViewById(R.id.lottery_ticheng);
        TextView minStockText = (TextView) view.findViewById(R.id.lottery_min_stock);
        totalText.setText(activity.myHis.fee);
        perFeeText.setText(activity.myHis.feePerStroke);
        totalStockText.setText(activity.myHis.strokeCount);
        remainStockText.setText(activity.myHis.getRemainStrokeCount());
        // This reads the first bet text from buyNoItem, so bets must already be set on it.
        // onCreate sets them, and so do the 0, 1 and 2 replies.
        stockMultipleText.setText(activity.buyNoItem.getFirstBetText());
        commissionText.setText(activity.myHis.pushMoney);
        StringBuffer buffer = new StringBuffer();
        // The minimum line is written only when both minimum and strokeCount are present;
        // otherwise the text is set to an empty string. Example: minimum "10" and strokeCount "50"
        // give 10 / 50 * 100 = 20.0, shown as "10", then the share unit string, then "(20.0%)".
        if (activity.myHis.minimum != null && activity.myHis.strokeCount != null) {
            buffer.append(activity.myHis.minimum);
            buffer.append(activity.getResources().getString(R.string.lottery_fen));
            buffer.append("(");
            try {
                // share of the minimum in all strokes, in percent
                buffer.append(Float.parseFloat(activity.myHis.minimum) / Float.parseFloat(activity.myHis.strokeCount) * 100.0F);
            } catch (Exception e) {
                // A non-numeric minimum or strokeCount writes 0 in its place, giving "(0%)".
                buffer.append(0);
            }
            buffer.append("%)");
        }
        minStockText.setText(buffer.toString());
        // Built the same way as the prize dialog, and it also replaces the activity's dialog
        // reference.
        activity.dialog = new Dialog(activity.context);
        activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.dialog.setContentView(view);
        activity.dialog.getWindow().setLayout(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        activity.dialog.show();
    }

    
    @Override
    public final MessageBuffer getBuffer(int msgId) {
        // Each call builds a fresh buffer, and the id picks the endpoint and how parameters
        // travel. Ids 3 and 4 set code 0 and append parameters straight after the endpoint's own
        // query string. Ids 0, 1, 2 and 5 set code 1, end the endpoint with "req_text=", and carry
        // any parameters in the separate buffer.
        MessageBuffer msgBuf = new MessageBuffer();
        Cl_Login login = AppSession.getInstance().getLogin();
        //query winning notitce
        if (msgId == 3) {
            msgBuf.title = "https://cl.lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_bonus_notice.cgi?ver=2.0&chv=9";
            msgBuf.code = 0;
            // Example: type "X" and issue "123" add "&type=X&issue=123&limit=1" after the
            // endpoint.
            msgBuf.append("&type=");
            msgBuf.append(myHis.type);
            msgBuf.append("&issue=");
            msgBuf.append(myHis.issue);
            msgBuf.append("&limit=1");
        }else if(msgId==5){
            // query account
            msgBuf.code=1;
            // The account query sends nothing beyond the endpoint.
            msgBuf.title="https://cl.lottery.example/cgi-bin/clientv1.0/cl_query_account.cgi?ver=2.0&chv=9&req_text=";
        }else if (msgId == 4) {
            // cancel the cooperative record
            msgBuf.title = "https://cl.lottery.example/cgi-bin/clappv1.0/cl_caipiao_user_cancel_co_record.cgi?ver=2.0&chv=9";
            msgBuf.code=0;
            msgBuf.append("&");
            // The signed text is "corecordid=<order id>&uid=<user id>". After a leading "&", that
            // same text is appended, followed by "&sign=" and the signature.
            StringBuffer src  = new StringBuffer();
            
            src.append("corecordid=");
            src.append(myHis.betorderId);
            src.append("&uid=");
            src.append(login.cftuid);
            Object[] srcStr = { "src ---->", src.toString() };
            Md5EncUtil md5 = new Md5EncUtil();
            // The session's trans_seq is parsed as an int and passed in with the text, so a
            // non-numeric trans_seq throws NumberFormatException out of getBuffer. The signature
            // is then read with getMd5Sign.
            md5.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq),src.toString());

            String key = md5.getMd5Sign();
            msgBuf.append(src.append("&sign=").append(key).toString());            
        } else {

            StringBuffer buf = new StringBuffer();
            // record details
            msgBuf.code=1;
            switch (msgId) {
            case 0: // bet details
                msgBuf.title="https://cl.lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_pot_detail.cgi?ver=2.0&chv=9&req_text=";
                buf.append("betid=");
                break;
            case 1: // cooperative details
                msgBuf.title="https://cl.lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_cooperate_detail.cgi?ver=2.0&chv=9&req_text=";
                buf.append("corecordid=");
                break;
            case 2: // track details
                msgBuf.title="https://cl.lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_track_detail.cgi?ver=2.0&chv=9&req_text=";
                // The track query fixes paging at offset 0 and limit 6, ahead of the track id.
                buf.append("offset=0&limit=6&");
                buf.append("trackid=");
                break;

            }
            // This tail is shared by ids 0 to 2. Example: betorderId "B1" and cftuid "U9" yield
            // "betid=B1&uid=U9" for id 0 and "offset=0&limit=6&trackid=B1&uid=U9" for id 2.
            buf.append(myHis.betorderId).append("&uid=");
            // Without a login the query still goes out, ending in "&uid=" with no value.
            if (login != null) {
                buf.append(login.cftuid);
            }
            msgBuf.setBuffer(buf);
        

        }
        return msgBuf;
    }


    /**
     * Handles the response data of a request.
     */
    @Override
    public final void setMessage(int msgId, String data) {
        // A null reply shows a toast and returns before any id-specific handling.
        if(data ==null){
            Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
           return;
        }
        try {
            // The whole switch sits in one try. Any exception, such as a bad number or a parse
            // error, ends the handling and shows the parse-failure dialog, possibly after some
            // views were already updated.
            switch (msgId) {
            // bet or cooperative details
            case 0:
            case 1:
                                                                 
                XmlResponseParser.parse(myHis, data);
                // When handleRetCode returns false, every view keeps its earlier content.
                if (!AppUtils.handleRetCode(context, myHis)) {
                    return;
                } else {
                    buyNoItem.setBets(myHis.lstCode, false, true);
                    buyNoItem.addNote(myHis.largedatamsg);
                   
                    // Order matters here. A missing or "0" isWin first dashes the amount and
                    // clears the win numbers. A non-empty winNum then still puts the drawn numbers
                    // back, so they can show beside a dashed amount.
                    if ("0".equals(myHis.isWin) || myHis.isWin==null){
                        winMoneyText.setText("\u2014\u2014");
                        winNoItem.setBets(null,false,false);
                    }   
                    if (myHis.winNum!=null&&!"".equals(myHis.winNum)){
                        winNoItem.setBets(myHis.winNum, true, false);
                    }

                    // Bet details (id 0) take the multiple from the first bet text, while
                    // cooperative details (id 1) show buyCount.
                    if (msgId == 0) {
                       //buy beishu
                     
                        buyMultipleText.setText(buyNoItem.getFirstBetText());
                    } else {
                        buyMultipleText.setText(myHis.buyCount);
                    }
                    // For type 2 the initiator row is relabelled and shows the order title; other
                    // types show the nickname.
                    if ("2".equals(myHis.orderType)) {
                        initiatorTitle.setText(R.string.lottery_stock_title);
                        initiatorText.setText(myHis.title);
                    } else {
                        initiatorText.setText(myHis.nickName);
                    }
                    //subscription progress
                    String sub = myHis.subcribeProgress;
                    if (sub != null) {
                        try {
                            // The progress is scaled by 100, so "0.25" shows as "25.0". A
                            // non-numeric value leaves the previous progress text.
                            double pro = Double.parseDouble(sub) * 100;
                            progressText.setText(Double.toString(pro));
                            //less than 50 percent subscribed
                            if ("2".equals(myHis.orderType)&& !"6".equals(myHis.status) && pro < 50) {
                                cancelButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    // The notice is fetched only when something was won, no notice has been loaded
                    // yet, and winInfo holds at least one entry.
                    if (myHis.getWinMoney() > 0 && noticeDetail== null && myHis.winInfo!=null&&myHis.winInfo.size()>0) {
                            //query notice
                            showProgressForResult(3, R.string.reading_progress);
                        
                    }
                }
                return;

            // bonus notice
            case 3:
                // A fresh notice object is assigned before parsing. So noticeDetail is non-null
                // from here on, even when the reply fails its return code, and later 0 or 1
                // replies will not request the notice again.
                noticeDetail = new LotteryNoticeDetail();
                XmlResponseParser.parse(noticeDetail, data);
                if (!AppUtils.handleRetCode(context, noticeDetail))
                    return;
                // The prize button shows only when the notice has at least one prize item, the
                // list that showWinInfoDialog turns into table rows.
                if(noticeDetail !=null && 
                		noticeDetail.getPrizeItemsList()!=null&&noticeDetail.getPrizeItemsList().size()>0)
                		winInfoButton.setVisibility(View.VISIBLE);
                else
                	winInfoButton.setVisibility(View.GONE);
               
                return;
                
            // cancel
            case 4:
                BaseModel result = new BaseModel();
                XmlResponseParser.parse(result, data);
                if (!AppUtils.handleRetCode(context, result)) {
                    return;
                } else {
                	cancelButton.setVisibility(View.GONE);
                    // Marks the record cancelled locally, with status "6" and the cancel label,
                    // without fetching it again. Status "6" also stops case 0 or 1 from showing
                    // the cancel button again.
                    myHis.cn_status = getResources().getString(R.string.lottery_status_cancel);
                    myHis.status = "6";
                    statusText.setText(myHis.cn_status);
                    // the history list marks its row cancelled on RESULT_OK
                    setResult(RESULT_OK);
                    // Id 5 is the account query, whose reply case 5 writes into the session login.
                    queryWeiboSilently(5);
                }
                break;
            // track details
            case 2:
                trackList = new LotteryMyHisList();
                XmlResponseParser.parse(trackList, data);
                if (!AppUtils.handleRetCode(LotteryHisContentActivity.this, trackList))
                    return;
                if (trackList.details != null && trackList.details.size() > 0) {
                    // The bet numbers and the multiple come from the first detail entry only,
                    // while the note still comes from myHis.
                    buyNoItem.setBets(((LotteryMyHis) trackList.details.get(0)).lstCode, false, true);
                    buyNoItem.addNote(myHis.largedatamsg);
                    buyMultipleText.setText(buyNoItem.getFirstBetText());
                    if (trackList.finishTrack != null) {
                        StringBuffer buf = new StringBuffer();
                        // Example: finishTrack "3" and totalTrack "10" show "3/10".
                        buf.append(trackList.finishTrack).append("/").append(trackList.totalTrack);
                        trackPercentText.setText(buf.toString());
                    }

                }
                return;
            // account
            case 5:
                if (data == null) {
                    return;
                }
                Cl_Query_Account acc = new Cl_Query_Account();
                XmlResponseParser.parse(acc, data);
                if (!AppUtils.handleRetCode(context, acc)) {
                    return;
                }
                if(acc.balance !=null && acc.freeze!=null){
                	// Both values must be integer strings, and the stored balance is their
                	// difference: balance "500" and freeze "120" store "380". A non-integer value
                	// throws and falls through to the parse-failure dialog.
                	String pre =Integer.toString(Integer.parseInt(acc.balance)-Integer.parseInt(acc.freeze));
                	AppSession.getInstance().getLogin().balance=pre;
                }
               // lm_time is copied only when the reply carries one.
               if(acc.lm_time!=null)
            	   AppSession.getInstance().getLogin().lm_time=acc.lm_time;
                break;
            }
        } catch (Exception e) {
            AppUtils.showParseFailDialog(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the activity finishes before any layout is set.
        if (!AppUtils.checkLogin(this)) {
            finish();
        } else {
            setContentView(R.layout.lottery_mybet_content);

            /** find all control of the layout */
            myHis = (LotteryMyHis) getIntent().getSerializableExtra("MY_HIS");
            typeText = (TextView) findViewById(R.id.lottery_type);
            issueText = (TextView) findViewById(R.id.lottery_issue);
            statusText = (TextView) findViewById(R.id.lottery_status);
            betOrderIdText = (TextView) findViewById(R.id.lottery_betorder_id);
            buyTimeText = (TextView) findViewById(R.id.lottery_buy_time);
            winMoneyText = (TextView) findViewById(R.id.lottery_win_money);
            buyFeeText = (TextView) findViewById(R.id.lottery_buy_fee);
            buyMultipleText = (TextView) findViewById(R.id.lottery_buy_beishu);
            winNoItem = (LotteryBetItem) findViewById(R.id.lottery_win_no);
            buyNoItem = (LotteryBetItem) findViewById(R.id.lottery_buy_no);
            trackPercentText = (TextView) findViewById(R.id.lottery_zhuihao_per);
            feeTitle = (TextView) findViewById(R.id.lottery_fee_title);
            multipleTitle = (TextView) findViewById(R.id.lottery_bei_title);
            multipleText = (TextView) findViewById(R.id.lottery_bei);
            initiatorText = (TextView) findViewById(R.id.lottery_faqiren);
            initiatorTitle = (TextView) findViewById(R.id.lottery_faqiren_title);
            progressText = (TextView) findViewById(R.id.lottery_jindu);
            initiatorLayout = (LinearLayout) findViewById(R.id.lottery_faqiren_layout);
            percentLayout = (LinearLayout) findViewById(R.id.lottery_percent_layout);
            winNoLayout = (LinearLayout) findViewById(R.id.lottery_win_no_layout);
            betLayout = (LinearLayout) findViewById(R.id.lottery_beitou_layout);
            progressLayout = (LinearLayout) findViewById(R.id.lottery_jindu_layout);
            buyButton = (Button) findViewById(R.id.lottery_buy_btn);
            buyButton.setOnClickListener(new LotteryHisContentBuyAgainListener(this));
            trackButton = (Button) findViewById(R.id.lottery_zhuihao_btn);
            trackButton.setOnClickListener(new LotteryHisContentZhuihaoListener(this));
            winInfoButton = (Button) findViewById(R.id.lottery_wininfo_btn);
            winInfoButton.setOnClickListener(new LotteryHisContentFirstActionListener(this));
            stockInfoButton = (Button) findViewById(R.id.lottery_stockinfo_btn);
            stockInfoButton.setOnClickListener(new LotteryHisContentSecondActionListener(this));
            cancelButton = (Button) findViewById(R.id.lottery_cancel_btn);
            cancelButton.setOnClickListener(new LotteryHisContentCancelClickListener(this));
            // show content
            if (myHis != null) {
                // Everything in this block runs only when the intent carried a record. Without
                // one, the screen keeps its layout defaults and no request is sent.
                typeText.setText(myHis.getType());
                issueText.setText(myHis.issue);
                statusText.setText(myHis.cn_status);
                // buyerWinMoneys is overwritten with getWinMoney as a double string, such as
                // "1000.0", and showWinInfoDialog reuses it for the buyer's winnings.
                myHis.buyerWinMoneys = Double.toString(myHis.getWinMoney());
                betOrderIdText.setText(myHis.betorderId);
                buyTimeText.setText(myHis.createTime);
                winMoneyText.setText(myHis.buyerWinMoneys);
                buyFeeText.setText(myHis.fee);
                buyNoItem.setLotteryType(myHis.type);
                winNoItem.setLotteryType(myHis.type);
                if (myHis.winNum == null) {
                    winNoItem.setBets(null, true, false);

                } else {
                    winNoItem.setBets(myHis.winNum, true, false);
                }

                buyNoItem.setBets(myHis.lstCode, false, true);
                buyNoItem.addNote(myHis.largedatamsg);
                buyMultipleText.setText(buyNoItem.getFirstBetText());
                initiatorText.setText(myHis.nickName);
                try {
                    // A positive win recolours the status text. If getWinMoney throws here, the
                    // amount shown falls back to "0".
                    if (myHis.getWinMoney() > 0) {
                        statusText.setTextColor(-65279);
                    }
                } catch (Exception e) {
                    winMoneyText.setText("0");
                }
                // For type 3, the win-number and multiple rows hide and the percent row, track
                // button and buy button show. Then the track details (id 2) are requested, and
                // their reply fills the percent as "finished/total".
                if ("3".equals(myHis.orderType)) {
                    TextView winTitle = (TextView) findViewById(R.id.lottery_win_money_title);
                    winTitle.setText(R.string.lottery_track_totalmoney);
                    winNoLayout.setVisibility(View.GONE);
                    betLayout.setVisibility(View.GONE);
                    percentLayout.setVisibility(View.VISIBLE);
                    trackButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.VISIBLE);
                    winInfoButton.setVisibility(View.GONE);
                   //query track list details
                    showProgressForResult(2, R.string.lottery_query_content);
                } else if ("2".equals(myHis.orderType) || "4".equals(myHis.orderType)) {
                    // Types 2 and 4 relabel the fee and multiple as subscription fields and show
                    // the initiator, progress and share-info rows. Then they request cooperative
                    // details (id 1), whose reply may show the cancel button and request the
                    // notice.
                    feeTitle.setText(R.string.lottery_rengou_title);
                    multipleTitle.setText(R.string.lottery_rengou_fen);
                    multipleText.setText(R.string.lottery_fen);
                    initiatorLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    stockInfoButton.setVisibility(View.VISIBLE);
                    // 请求详细投注内容
                    showProgressForResult(1, R.string.lottery_query_content);

                } else {                   
                    // For other types with no bet numbers yet, bet details (id 0) are requested.
                    // The reply repeats the win-display and notice logic that the else branch runs
                    // directly when the numbers came with the record.
                    if (myHis.lstCode == null) {
                        //request the bet lottery details
                        showProgressForResult(0, R.string.lottery_query_content);
                        buyButton.setVisibility(View.VISIBLE);
                    } else { //表明已经有投注内容了
                        // Same rule as case 0 and 1: a missing or "0" isWin dashes the amount and
                        // clears the win numbers.
                        if ("0".equals(myHis.isWin) || myHis.isWin==null){
                            winMoneyText.setText("\u2014\u2014");
                            winNoItem.setBets(null,false,false);
                        }
                        //有中奖走势，才去读中奖详情
                        if (myHis.winInfo == null || myHis.winInfo.size() == 0) {
                            // Without winInfo the prize button is hidden and no notice is
                            // requested.
                            winInfoButton.setVisibility(View.GONE);
                        } else {
                            if(noticeDetail==null){
                            //query notice detail
                              showProgressForResult(3, R.string.reading_progress);
                            }
                        }
                    }
                }
            }
        }
    }

   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // No items are added here; returning true still reports that the menu should be shown.
       return true;
            }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The login is checked again on every resume, so a logout elsewhere closes this screen.
        // Debug mode skips the check here, though onCreate checks regardless.
        if (!AppSession.debugMode && !AppUtils.checkLogin(this)) {
            finish();
        }
        
    }

}
