/*
 * Shows the logged-in user's lottery account page and lets a user with no nickname set one.
 * onResume fills the balance and account text from the session login, then either redraws from the
 * LotteryUserInfo cached in AppSession or, when none is cached, starts request 0 to fetch it.
 * getBuffer builds the signed query for request 0 (user info) and request 1 (set nickname), and
 * setMessage parses each reply; a successful nickname update closes the dialog and starts request
 * 0 again, so both the page and the session cache are refreshed. The four history buttons each
 * open LotteryMyHistoryActivity with a TYPE extra of 1 to 4 and finish this screen.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.LotteryUserInfo;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import tencent.com.cftutils.Md5EncUtil;

public class LotteryMyBetActivity extends NetBaseActivity {
	private TextView balanceText;
	private TextView nickNameText;
	private TextView accountText;
	private TextView phoneText;
	private TextView userNoText;
	private Button setNickButton;
	private Button historySingleButton;
	private Button historyMultiButton;
	private Button historyCoorButton;
	private Button historyMyCoorButton;
	private LotteryUserInfo userInfo;
	/**
	 * Both are created in showNickDialog and read later by getBuffer case 1 and setMessage case 1,
	 * so request 1 may only be started after the dialog has been shown; before that nickEdit is
	 * null.
	 */
	Dialog nickDialog;
	EditText nickEdit;
	
	/**
	 * Picks one of two layouts from userInfo.retcode: when it equals 66221184 only the
	 * set-nickname button is visible and the nickname reads as not set; for any other retcode the
	 * four history buttons show along with the stored nickname. While userInfo is null nothing is
	 * touched, so the views keep whatever they showed before.
	 */
	private void updateUserView() {
    	if(userInfo != null) {
    		if("66221184".equals(userInfo.retcode)) {
    			setNickButton.setVisibility(View.VISIBLE);
    			historySingleButton.setVisibility(View.GONE);
    			historyMultiButton.setVisibility(View.GONE);
    			historyCoorButton.setVisibility(View.GONE);
    			historyMyCoorButton.setVisibility(View.GONE);
    			nickNameText.setText(R.string.lottery_not_setted);
    			phoneText.setText(userInfo.phone);
    			userNoText.setText(userInfo.cre_id);
    		} else {
    			setNickButton.setVisibility(View.GONE);
    			historySingleButton.setVisibility(View.VISIBLE);
    			historyMultiButton.setVisibility(View.VISIBLE);
    			historyCoorButton.setVisibility(View.VISIBLE);
    			historyMyCoorButton.setVisibility(View.VISIBLE);
    			nickNameText.setText(userInfo.nickName);
    			phoneText.setText(userInfo.phone);
    			userNoText.setText(userInfo.cre_id);
    		}
    	}
    }
	
	@Override
	public final MessageBuffer getBuffer(int id) {
        MessageBuffer msgBuffer = new MessageBuffer();
        Cl_Login login = AppSession.getInstance().getLogin();
        switch (id) {
        case 0:
            msgBuffer.code = 1;
            msgBuffer.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_user_info.cgi?ver=2.0&chv=9&req_text=";
            StringBuffer req_text = new StringBuffer();
            // cre_id and phone are sent as the literal "1"; only uid comes from the login. The
            // sign covers exactly this string, so a new parameter must be appended before
            // encryptMd5 runs, while &sign itself is appended afterwards.
            req_text.append("cre_id=").append("1").
            	append("&phone=").append("1").
            	append("&uid=").append(login.cftuid);
            Md5EncUtil md5 = new Md5EncUtil();
            // Integer.parseInt throws NumberFormatException when trans_seq is not a decimal
            // integer, and nothing here catches it.
            md5.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), req_text.toString());
            String sign = md5.getMd5Sign();
            msgBuffer.setBuffer(req_text.append("&sign=").append(sign));
            break;
            
        case 1:
        	msgBuffer.code = 1;
            msgBuffer.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_user_info.cgi?ver=2.0&chv=9&req_text=";
            StringBuffer req_text1 = new StringBuffer();
            // req_text1 is what is sent and sign_str is what is signed, so the order nickname,
            // oper_type, uid must stay the same in both.
            req_text1.append("nickname=").append(Uri.encode(nickEdit.getText().toString(), "UTF-8")).
            	append("&oper_type=").append("1").
            	append("&uid=").append(login.cftuid);
            // The signature is computed over the unencoded nickname
            StringBuffer sign_str = new StringBuffer();
            sign_str.append("nickname=").append(nickEdit.getText().toString()).
            	append("&oper_type=").append("1").
            	append("&uid=").append(login.cftuid);
            Md5EncUtil md5_2 = new Md5EncUtil();
            md5_2.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), sign_str.toString());
            String sign2 = md5_2.getMd5Sign();
            msgBuffer.setBuffer(req_text1.append("&sign=").append(sign2));
        }

        return msgBuffer;
    }

	@Override
	public final void setMessage(int id, String result) {
        // A null result means no reply text arrived; a toast is shown and nothing else changes, so
        // userInfo and any open dialog stay as they were.
        if (result == null) {
            Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (id) {
        case 0:	
        	try {
    			LotteryUserInfo info = new LotteryUserInfo();
    			XmlResponseParser.parse(info, result);
    			// A reply with retcode 66221184 is kept without going through handleRetCode, so
    			// updateUserView can show the set-nickname layout; any other retcode is kept only
    			// when AppUtils.handleRetCode returns true. Accepted replies are also cached in
    			// AppSession, which lets onResume skip the network later. updateUserView runs
    			// either way, so a rejected reply redraws from the previous userInfo.
    			if("66221184".equals(info.retcode)) {
    				userInfo = info;
    				AppSession.getInstance().setLotteryUserInfo(info);
    			} else if(AppUtils.handleRetCode(context, info)) {
    				userInfo = info;
    				AppSession.getInstance().setLotteryUserInfo(info);
    			}
    			updateUserView();
    		} catch (ApiParseException e) {
    			AppUtils.showParseFailDialog(context);
    		}
        	break;
        	
        case 1:
        	try {
        		LotteryUserInfo info = new LotteryUserInfo();
        		XmlResponseParser.parse(info, result);
        		
        		// On retcode 0 the dialog closes and request 0 is started again; that second reply
        		// replaces userInfo and the session copy, which is how the nickname text and the
        		// button layout change after an update.
        		if("0".equals(info.retcode)) {
					nickDialog.dismiss();
					Toast.makeText(context, R.string.lottery_nick_success, Toast.LENGTH_SHORT).show();
					showProgressForResult(0, R.string.lottery_query_user_prosses);
    			} else if("66100002".equals(info.retcode)||
    					"66210007".equals(info.retcode)) {
    				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    				dialog.setTitle(R.string.alert);
    				dialog.setMessage(info.retmsg);
    				dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
    				// With cancelable off, only the OK button closes the alert; back and outside
    				// taps do nothing.
    				dialog.setCancelable(false);
    				dialog.create();
    				dialog.show();
    			} else {
    				// Any other retcode shows retmsg when it has non-blank text and a generic
    				// error string otherwise; for example a retmsg of two spaces trims to empty
    				// and falls back.
    				if(info.retmsg != null &&
    						!"".equals(info.retmsg.trim())) {
    					Toast.makeText(context, info.retmsg, Toast.LENGTH_SHORT).show();
    				} else {
    					Toast.makeText(context, R.string.utils_unknown_error, Toast.LENGTH_SHORT).show();
    				}
    			}
        		
        	} catch (ApiParseException e) {
    			AppUtils.showParseFailDialog(context);
    		}
        	break;
        }
	}
	
	/**
	 * The header icon listeners open another lottery screen and finish this one, so back
	 * navigation does not return here.
	 */
	OnClickListener lotteryCenterBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(context, LotteryActivity.class));
			finish();			
		}
		
	};
	
	OnClickListener lotteryNoticeBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(context, LotteryNoticeActivity.class));
			finish();
		}
		
	};
	
	/**
	 * Inflates a new dialog on every call and replaces nickDialog and nickEdit, so getBuffer
	 * always reads the text of the dialog shown last.
	 */
	private void showNickDialog() {
		View nickView = LayoutInflater.from(context).inflate(R.layout.lottery_update_user, null);
		nickEdit = (EditText) nickView.findViewById(R.id.lottery_user_nick);
		Button okButton = (Button) nickView.findViewById(R.id.lottery_ok);
		Button cancelButton = (Button) nickView.findViewById(R.id.lottery_cancel);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String nick = nickEdit.getText().toString();
				// Blank input, such as only spaces, is rejected before any request; otherwise the
				// untrimmed text is what getBuffer reads and sends.
				if("".equals(nick.trim())) {
					Toast.makeText(context, R.string.lottery_not_set_nick, Toast.LENGTH_SHORT).show();
					return;
				}
				showProgressForResult(1, R.string.lottery_query_prosses);
			}
			
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nickDialog.dismiss();
			}
			
		});
		nickDialog = new Dialog(context);
		// requestWindowFeature has to be called before setContentView, as Android requires for
		// window features.
		nickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		nickDialog.setTitle(R.string.lottery_win_content);
		nickDialog.setContentView(nickView);
		// The width is set after the content view so the dialog spans the screen width, with its
		// height following the content.
		nickDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nickDialog.show();
	}
	
	OnClickListener setNickClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showNickDialog();
		}
		
	};
	
	/**
	 * The history listeners pass TYPE 1 to 4; LotteryMyHistoryActivity uses that number to pick
	 * its record list and the ordertype it sends.
	 */
	OnClickListener singleHistoryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent history = new Intent(context, LotteryMyHistoryActivity.class);
			history.putExtra("TYPE", 1);
			startActivity(history);
			finish();
		}
		
	};
	
	OnClickListener multiHistoryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent history = new Intent(context, LotteryMyHistoryActivity.class);
			history.putExtra("TYPE", 2);
			startActivity(history);
			finish();
		}
		
	};
	
	OnClickListener coorBuyHistoryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent history = new Intent(context, LotteryMyHistoryActivity.class);
			history.putExtra("TYPE", 3);
			startActivity(history);
			finish();
		}
		
	};
	
	OnClickListener coorSellHistoryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent history = new Intent(context, LotteryMyHistoryActivity.class);
			history.putExtra("TYPE", 4);
			startActivity(history);
			finish();
		}
		
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // When AppUtils.checkLogin fails the activity finishes before setContentView, so none of
        // the view fields are assigned. accountText is looked up here but filled only in onResume.
        super.onCreate(savedInstanceState);
        if(!AppUtils.checkLogin(LotteryMyBetActivity.this)) {
    		finish();
    	} else {
    		setContentView(R.layout.lottery_mybet);
    		ImageView centerView = (ImageView) findViewById(R.id.lottery_center);
    		centerView.setOnClickListener(lotteryCenterBtnListener);
    		ImageView noticeView = (ImageView) findViewById(R.id.lottery_notice);
    		noticeView.setOnClickListener(lotteryNoticeBtnListener);
    		
    		balanceText = (TextView) findViewById(R.id.lottery_balance);
    		nickNameText = (TextView) findViewById(R.id.lottery_nick_name);
    		accountText = (TextView) findViewById(R.id.lottery_account);
    		phoneText = (TextView) findViewById(R.id.lottery_phone);
    		userNoText = (TextView) findViewById(R.id.lottery_user_no);
    		setNickButton = (Button) findViewById(R.id.lottery_setnick_btn);
    		setNickButton.setOnClickListener(setNickClickListener);
    		historySingleButton = (Button) findViewById(R.id.lottery_history_single_btn);
    		historySingleButton.setOnClickListener(singleHistoryClickListener);
    		historyMultiButton = (Button) findViewById(R.id.lottery_history_multi_btn);
    		historyMultiButton.setOnClickListener(multiHistoryClickListener);
    		historyCoorButton = (Button) findViewById(R.id.lottery_history_coor_btn);
    		historyCoorButton.setOnClickListener(coorBuyHistoryClickListener);
    		historyMyCoorButton = (Button) findViewById(R.id.lottery_history_mycoor_btn);
    		historyMyCoorButton.setOnClickListener(coorSellHistoryClickListener);
    	}
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.lottery_main_menu, menu);
        // The shared lottery menu is inflated and its widget entry removed for this screen;
        // returning true lets the menu show.
        menu.removeItem(R.id.lottery_menu_widget);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()) {
        case R.id.secondpage_menu_exit:
            AppUtils.showExitDialog(LotteryMyBetActivity.this);
            break;
        case R.id.lottery_menu_refresh:
        	// Refresh always re-fetches the user info with request 0, even when a cached copy
        	// exists.
        	showProgressForResult(0, R.string.lottery_query_prosses);
            break;
        case R.id.lottery_menu_help:
            startActivity(new Intent(this, LotteryHelpActivity.class));
            break;
        case R.id.secondpage_menu_goto_mainui:
        	AppUtils.startMainUI(LotteryMyBetActivity.this);
            break;
        }
        return true;
    }
    
    @Override
	protected void onResume() {
		// Runs on every return to the screen. In debugMode the login check is skipped, so the
		// session login must still be non-null or login.balance throws NullPointerException.
		// userInfo is re-read from AppSession each time, so info cached by another screen avoids
		// the network; only when nothing is cached does request 0 start.
		super.onResume();
		
		if(!AppSession.debugMode && !AppUtils.checkLogin(this)) {
    		finish();
    	} else {
    		Cl_Login login = AppSession.getInstance().getLogin();
    		userInfo = AppSession.getInstance().getLotteryUserInfo();
    		balanceText.setText(AppUtils.formatAmount(login.balance, 0));
    		// The account line shows the session's trans seq value.
    		accountText.setText(AppSession.getInstance().getTransSeq());
    		if(userInfo == null) {
    			showProgressForResult(0, R.string.lottery_query_user_prosses);
    		} else {
    			updateUserView();
    		}
    	}
	}
}
