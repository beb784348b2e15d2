/*
 * Shows one cooperative lottery record passed in the intent and lets the user buy strokes in it.
 * onCreate fills the views from the LotteryCoor and silently runs task 1 to load the plan detail.
 * For each task number, getBuffer builds the request and setMessage parses the XML reply. Task 0
 * buys, task 2 queries user info and task 3 sets a nickname, and they chain through setMessage. A
 * task-2 reply with a specific code opens the nickname dialog and sets needsConfirm. A successful
 * task 3 reruns task 2, which then shows the confirm panel instead of buying at once.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.LotteryBuy;
import com.gardatec.android.models.LotteryCoor;
import com.gardatec.android.models.LotteryMyHis;
import com.gardatec.android.models.LotteryUserInfo;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.LotteryBetItem;

import java.util.HashMap;
import java.util.Map;

import tencent.com.cftutils.Md5EncUtil;

public class LotteryBuyCoorActivity extends NetBaseActivity {
	
	/**
	 * Set only in onCreate from the "lottery_coor" extra; the activity finishes when it is absent,
	 * so the other methods read it without null checks.
	 */
	LotteryCoor lotteryCoor;
	ScrollView scrollView;
	LinearLayout bottomLayout;
	
	/**
	 * Holds the total in yuan as text, starting at "0.00"; task 0 sends it as totalmoney after
	 * AppUtils.yuanToFen.
	 */
	TextView moneyText;
	/**
	 * Its raw text is sent unparsed as buystrokecount in task 0.
	 */
	EditText strokeInput;
	
	private LotteryBetItem betItem;
	private Button buyButton;
	ScrollView betCodeScroll;
	private TextView pushMoneyText;
	
	private LotteryMyHis myHistory;
	private TextView contentText;
	
	
	/**
	 * Made visible only by a task-2 reply while needsConfirm is set; the back key hides it before
	 * anything else.
	 */
	private LinearLayout confirmLayout;
	private TextView trueNameText;
	private TextView phoneText;
	private TextView userNoText;
	private Button confirmButton;

	
	/**
	 * Set when a task-2 reply carries the nickname code and cleared by the next successful task-2
	 * reply, so that reply shows the confirm panel instead of starting the buy.
	 */
	boolean needsConfirm;
	
	/**
	 * Both fields are created by showNickDialog; task 3 reads nickInput and dismisses nickDialog,
	 * so task 3 must run only after the dialog has been shown.
	 */
	EditText nickInput;
	Dialog nickDialog;
	
	/**
	 * Inflates a fresh layout on every call, replacing nickInput and nickDialog, and wires OK and
	 * cancel to listeners that hold this activity.
	 */
	final void showNickDialog(){
		View newLayout = LayoutInflater.from(this.context).inflate(R.layout.lottery_update_user, null);
		this.nickInput =  (EditText) newLayout.findViewById(R.id.lottery_user_nick);
		Button okButton = (Button) newLayout.findViewById(R.id.lottery_ok);
		Button cancelButton = (Button) newLayout.findViewById(R.id.lottery_cancel);
		
		okButton.setOnClickListener(new BuyCoorNicknameListener(this));
		cancelButton.setOnClickListener(new BuyCoorDismissListener(this));
		
		this.nickDialog = new Dialog(this.context);
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.nickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.nickDialog.setTitle(R.string.lottery_win_content);
		this.nickDialog.setContentView(newLayout);
		// The size is set after the content so the dialog spans the full width and wraps its
		// height.
		this.nickDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.nickDialog.show();
	}

	

	@Override
	public final MessageBuffer getBuffer(int method) {
		MessageBuffer buf = new MessageBuffer();
		
		Cl_Login login = AppSession.getInstance().getLogin();
		StringBuffer src = new StringBuffer();
		
		switch (method){
		case 0: //goumai
			buf.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_subscribe_co_operate.cgi?ver=2.0&chv=9&req_text=";
			buf.code = 1;
			
			// Keys are appended in alphabetical order, and the sign covers this exact string, so
			// adding or moving a key changes the sign.
			src.append("buystrokecount=").append(this.strokeInput.getText().toString());
			src.append("&cobetid=").append(this.lotteryCoor.coRecordId);
			src.append("&issue=").append(this.lotteryCoor.issue);
			src.append("&lotterytype=").append(this.lotteryCoor.lotteryType);
			// Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
			src.append("&time=").append((System.currentTimeMillis() / 1000));
			
			src.append("&totalmoney=").append(AppUtils.yuanToFen(moneyText.getText().toString()));
			src.append("&uid=").append(login.cftuid);			
			
			Md5EncUtil encMd5 = new Md5EncUtil();
			// Integer.parseInt throws NumberFormatException if trans_seq is not a decimal integer.
			encMd5.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), src.toString());

			String sign = encMd5.getMd5Sign();
			
			
			// The sign goes last and is not part of the text it signs.
			buf.setBuffer(src.append("&sign=").append(sign));
			break;
		case 1: //myhistory
			buf.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_cooperate_detail.cgi?ver=2.0&chv=9&req_text=";
			buf.code = 1;
			
			src.append("corecordid=").append(this.lotteryCoor.coRecordId);
			src.append("&uid=").append(AppSession.getInstance().getLogin().cftuid);
			
			buf.setBuffer(src);			
			break;
		case 2: //query user info
			
			buf.code = 1;
			buf.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_user_info.cgi?ver=2.0&chv=9&req_text=";

			src.append("cre_id=1&phone=1&uid=").append(login.cftuid);
			
			encMd5 = new Md5EncUtil();
			encMd5.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), src.toString());

			sign = encMd5.getMd5Sign();
			
			
			buf.setBuffer(src.append("&sign=").append(sign));			
			break;
		case 3: //user_info
			
			buf.code = 1;
			buf.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_user_info.cgi?ver=2.0&chv=9&req_text=";

			// The sent nickname is URL-encoded, while src2 below carries the plain text for
			// signing.
			src.append("nickname=").append(Uri.encode(this.nickInput.getText().toString(), "UTF-8")).append("&oper_type=1");
			src.append("&uid=").append(login.cftuid);
			
			// the sign is computed over the unencoded nickname
			StringBuffer src2 = new StringBuffer().append("nickname=").append(this.nickInput.getText().toString()).append("&oper_type=1");
			src2.append("&uid=").append(login.cftuid);
			
			encMd5 = new Md5EncUtil();
			encMd5.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), src2.toString());

			sign = encMd5.getMd5Sign();
			
			
			buf.setBuffer(src.append("&sign=").append(sign));			
			break;
			
		default:
			break;			
		}	
		
		return buf;
	}


	@Override
	public final void setMessage(int task, String message) {
		
		if (message==null){
			Toast.makeText(this.context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			return;
		}		
		
		LotteryBuy buy;
		LotteryUserInfo info;
		
		switch (task){
		case 0: //goumai
			try {
				buy = new LotteryBuy();
				XmlResponseParser.parse(buy, message);				
				
				// Two specific retcodes mean the purchase needs payment. With a token_id, the
				// session params are stored and PayGateLoader takes over. Without one, retmsg
				// appears in a non-cancelable alert whose OK runs BuyCoorReloginListener.
				if ("66221182".equals(buy.retcode) || "66221183".equals(buy.retcode)){
					if (buy.token_id != null) {
						Map<String,String> map = new HashMap<String, String>();
						map.put("from", "com.gardatec.android.LotteryActivity");
						map.put("end_time", AppSession.getInstance().getParam(this.lotteryCoor.lotteryType));
						AppSession.getInstance().setSessionParams(map);
						new PayGateLoader(this, buy.token_id, "1");
						
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
						builder.setTitle(R.string.alert);
						builder.setMessage(buy.retmsg);
						builder.setPositiveButton(R.string.ok, new BuyCoorReloginListener(this));
						builder.setCancelable(false);
						builder.create();
						builder.show();
					}			
				} else if (AppUtils.handleRetCode(this.context, buy)){
					// The cached balance and lm_time are updated only when the reply carried a
					// balance.
					if (buy.balance!=null) {
						AppSession.getInstance().getLogin().balance = buy.balance;
						AppSession.getInstance().getLogin().lm_time = buy.lm_time;
					}
					
					Intent intent = new Intent(this, PaySuccessActivity.class);
					Map<String,String> map = new HashMap<String, String>();
					map.put("from", "com.gardatec.android.LotteryActivity");
					map.put("end_time", AppSession.getInstance().getParam(this.lotteryCoor.lotteryType));
					AppSession.getInstance().setSessionParams(map);
					startActivity(intent);
					
				}				
			} catch(ApiParseException e){
				AppUtils.showParseFailDialog(this.context);
				return;
			}			
			break;
			
		case 1: //myhistory
			
			try {
				this.myHistory = new LotteryMyHis();
				XmlResponseParser.parse(this.myHistory, message);
				
				if (!AppUtils.handleRetCode(this.context, this.myHistory)){
					return;
				}

				try {
					// Shows the commission as a percent, e.g. a pushMoney of 5 shows as "5%".
					this.pushMoneyText.setText(this.myHistory.pushMoney + "%");
				} catch (Exception e){
					this.pushMoneyText.setText("0%");
				}
				
				if (this.myHistory.content != null){
					this.contentText.setText(this.myHistory.getContent());
				}
				
				if (this.myHistory.lstCode != null){
					this.betItem.setLotteryType(this.lotteryCoor.lotteryType);
					// Bets are drawn for this record's lottery type in opaque grey, 0xFFABABAB.
					this.betItem.setBetsFull(this.myHistory.lstCode, true, true, true, 0xFFABABAB);
				}
				
			} catch (ApiParseException e){
				AppUtils.showParseFailDialog(this.context);
				return;
			}
			
			break;
			
		case 2: //query user info
			try {
				info = new LotteryUserInfo();
				XmlResponseParser.parse(info, message);
				
				// This code stores the info, opens the nickname dialog and arms needsConfirm for
				// the next query.
				if ("66221184".equals(info.retcode)) {
					AppSession.getInstance().setLotteryUserInfo(info);
					showNickDialog();
					needsConfirm = true;
				} else if (AppUtils.handleRetCode(this.context, info)) {
					AppSession.getInstance().setLotteryUserInfo(info);
					//弹出对话框
					if (this.needsConfirm){
						this.confirmLayout.setVisibility(View.VISIBLE);
						this.trueNameText.setText(info.true_name);
						this.phoneText.setText(info.phone);
						this.userNoText.setText(info.cre_id);	
						
						//隐藏键盘
						InputMethodManager imm = (InputMethodManager)this.trueNameText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						imm.hideSoftInputFromWindow(this.trueNameText.getWindowToken(), 0);
					} else {
						
						// Without a pending confirm, the buy (task 0) starts at once with a
						// progress dialog.
						showProgressForResult(0, R.string.lottery_confirm_prosses);
					}		
					// Cleared after either branch, so later queries go straight to buying.
					this.needsConfirm = false;
				}				
				return;
			} catch (ApiParseException e){
				AppUtils.showParseFailDialog(this.context);
				return;
			}
			
		case 3: //nickname
			try {
				info = new LotteryUserInfo();
				XmlResponseParser.parse(info, message);
				
				// "0" closes the dialog and reruns task 2, which now takes the confirm path
				// because needsConfirm is still set.
				if ("0".equals(info.retcode)) {
					this.nickDialog.dismiss();
					Toast.makeText(this.context, R.string.lottery_nick_success, Toast.LENGTH_SHORT).show();
					showProgressForResult(2, R.string.lottery_query_user_prosses);
				} else if ("66100002".equals(info.retcode) || "66210007".equals(info.retcode)){
					this.nickDialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
					builder.setTitle(R.string.alert);
					builder.setMessage(info.retmsg);
					builder.setPositiveButton(R.string.ok, new BuyCoorNoOpClickListener(this));
					builder.setCancelable(false);
					builder.create();
					builder.show();
				}else if (info.retmsg != null && !"".equals(info.retmsg.trim())){
					Toast.makeText(this.context, info.retmsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this.context, R.string.utils_unknown_error, Toast.LENGTH_SHORT).show();
				}
				return;
			} catch (ApiParseException e){
				AppUtils.showParseFailDialog(this.context);
				return;
			}			
			
		default:
			break;			
		}	
		
	}	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppUtils.checkLogin(this)){
        	this.finish();
        	return;
        }

        
        setContentView(R.layout.lottery_buy_coor);
        
        //获取intent
        Intent intent = this.getIntent();
        this.lotteryCoor = null;
        if (intent != null){
        	Object obj = intent.getSerializableExtra("lottery_coor");
        	if (obj != null){
        		// A serializable extra of another type would throw ClassCastException here.
        		this.lotteryCoor = (LotteryCoor) obj;
        	}        	
        }
        if (this.lotteryCoor == null){
			Toast.makeText(this.context, R.string.lottery_buy_coor_data, Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
        
        
        this.confirmLayout = (LinearLayout) this.findViewById(R.id.lottery_confirm_layout);
        this.trueNameText = (TextView) this.findViewById(R.id.lottery_true_name);
		this.phoneText = (TextView) this.findViewById(R.id.lottery_phone);
		this.userNoText = (TextView) this.findViewById(R.id.lottery_user_no);
		this.confirmButton = (Button) this.findViewById(R.id.lottery_confirm_btn);
		this.confirmButton.setOnClickListener(new BuyCoorConfirmListener(this));
        
        this.scrollView = (ScrollView) this.findViewById(R.id.lottery_scroll);
        this.betCodeScroll = (ScrollView) this.findViewById(R.id.lottery_betcode_scroll);
        this.bottomLayout = (LinearLayout) this.findViewById(R.id.lottery_bottom);
        this.betItem = (LotteryBetItem) this.findViewById(R.id.lottery_lstcode);
        
        
        TextView faqirenText = (TextView) this.findViewById(R.id.lottery_coor_faqiren);
        TextView jinduText = (TextView) this.findViewById(R.id.lottery_progress);
        TextView scaleText = (TextView) this.findViewById(R.id.lottery_scale);
        TextView totalText = (TextView) this.findViewById(R.id.lottery_buy_coor_total);
        TextView perText = (TextView) this.findViewById(R.id.lottery_buy_coor_per);
        TextView leaveText = (TextView) this.findViewById(R.id.lottery_buy_coor_leave);
        this.pushMoneyText = (TextView) this.findViewById(R.id.lottery_buy_coor_ticheng);
        TextView betsText = (TextView) this.findViewById(R.id.lottery_buy_coor_lstcode);
        TextView titleText = (TextView) this.findViewById(R.id.lottery_buy_coor_title);
        TextView idText = (TextView) this.findViewById(R.id.lottery_buy_coor_id);
        this.contentText = (TextView) this.findViewById(R.id.lottery_buy_coor_content);
        
        if (this.lotteryCoor != null){
        	faqirenText.setText(this.lotteryCoor.getNickName());
        	jinduText.setText(this.lotteryCoor.getShowProgress("#.##%"));
        	scaleText.setText(this.lotteryCoor.getScale("#.##%"));
        	totalText.setText(this.lotteryCoor.fee);
        	perText.setText(this.lotteryCoor.feePerStroke);
        	leaveText.setText(this.lotteryCoor.leaveStroke);
        	idText.setText(this.lotteryCoor.coRecordId);
        	
        	// keepSecret "1" and "2" show fixed texts. Only "0" makes the bets text a clickable
        	// link. Any other value keeps the layout's text.
        	if ("1".equals(this.lotteryCoor.keepSecret)) {
        		betsText.setText(R.string.lottery_buy_coor_draw);
        	} else if ("2".equals(this.lotteryCoor.keepSecret)) {
        		betsText.setText(R.string.lottery_buy_coor_co);
        	} else if ("0".equals(this.lotteryCoor.keepSecret)) {
        		betsText.setText(">>>");
        		betsText.setOnClickListener(new BuyCoorShowPanelListener(this));
        	}
			
			titleText.setText(this.lotteryCoor.getTitle());
			this.contentText.setText(this.lotteryCoor.getContent());
        }
        
        
        moneyText = (TextView)findViewById(R.id.lottery_money);
        // Until the watcher on strokeInput changes it, a buy would send the fen value of "0.00".
        moneyText.setText("0.00");
        
        strokeInput = (EditText)findViewById(R.id.lottery_fenshu);
        strokeInput.addTextChangedListener(new BuyCoorAmountWatcher(this)); 
      
        
       
        buyButton = (Button)findViewById(R.id.lottery_buy);
        buyButton.setOnClickListener(new BuyCoorBuyListener(this));
        
        //查询方案详情
        this.queryWeiboSilently(1);
        
    }	



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			if (this.confirmLayout.getVisibility() == View.VISIBLE){
				this.confirmLayout.setVisibility(View.GONE);
				return true;
			}
			
			if (this.betCodeScroll.getVisibility() == View.VISIBLE){
				this.betCodeScroll.setVisibility(View.GONE);
				this.scrollView.setVisibility(View.VISIBLE);
				this.bottomLayout.setVisibility(View.VISIBLE);
				return true;
			}
			
			break;			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AppSession.debugMode && !AppUtils.checkLogin(this)){
        	this.finish();
        	return;
        }
	}

}
