/*
 * Runs a staged payment-account registration screen, showing one of three panels in turn: an SMS
 * verification code (only when the login's is_cftreguser is "2"), a pay password with
 * confirmation, then a security question, real name, ID number and email. onClick validates each
 * panel before revealing the next, and onKeyDown walks the same panels backwards. The request
 * codes passed to showProgressForResult match the cases of getBuffer and setMessage: 0 is the
 * final registration and 1 is the verification step. On a successful registration reply, the
 * returned fields are copied into the AppSession login and MainUIActivity is opened.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.Cl_Register_QQ;
import com.gardatec.android.models.Cl_Register_Verify;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.Md5Util;
import com.gardatec.android.view.PassEditWithSoftKeyboard;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class RegisterActivity extends NetBaseActivity implements View.OnClickListener {


	PassEditWithSoftKeyboard payPasswordEdit;//新密码
	PassEditWithSoftKeyboard confirmPasswordEdit;//确认新密码


	EditText questionEdit;//问题
	EditText answerEdit;//答案

	EditText trueNameEdit;//真实姓名
	EditText emailEdit;//邮箱
	EditText idEdit;//身份证号码

	Button activateOkButton;
	Button nextButton;
	Button verifyOkButton;
	Button getPasswordButton;
	Button agreementButton;
	ImageButton queryButton;


	TextView cftIdView;

	LinearLayout verifyLayout;
	LinearLayout fillInfoLayout;
	LinearLayout passwordLayout;

	Cl_Register_QQ registerQQResult;
	Cl_Register_Verify registerVerifyResult;
	/**
	 * Loaded from R.array.register_questions in onCreate; questionIndex picks the entry copied
	 * into questionEdit and is the preselected item in the question dialog.
	 */
	String[] questions;//密码问题
	/**
	 * Stays null until the verify panel is confirmed with non-empty text; it is sent as mkey only
	 * in SMS mode.
	 */
	String verifyCode=null;//快速注册验证码
	int questionIndex=0;

	EditText verifyCodeEdit;

	/**
	 * True only when the SMS verification panel was shown first, so onKeyDown knows the password
	 * panel has a panel before it.
	 */
	boolean smsMode;
	/**
	 * MD5 of the "pass" intent extra; if the extra is absent this stays null, and the MD5
	 * comparison in onClick then never matches.
	 */
	private String presetPass;

	@Override
	public final MessageBuffer getBuffer(int code) {
		MessageBuffer messageBuffer = new MessageBuffer();
		messageBuffer.code=1;
		switch (code) {
		case 0:
			messageBuffer.title ="https://client.payment.example/cgi-bin/clientv1.0/cl_register_qq.cgi?ver=2.0&chv=9&req_text=";
			// Free-text fields are URL-encoded so that characters such as '&' or '=' cannot split
			// the query string.
			String qes = Uri.encode(questionEdit.getText().toString());
			String ans = Uri.encode(answerEdit.getText().toString());
			String name = Uri.encode(trueNameEdit.getText().toString());

			PassWdEncUtil passWdEncUtil = new PassWdEncUtil();
			// SMS-mode users have their password encrypted with encryptPasswd1; all others use
			// encryptPasswd.
			if ("2".equals(AppSession.getInstance().getLogin().is_cftreguser)) {
				passWdEncUtil.encryptPasswd1(payPasswordEdit.getText().toString().trim());
			} else {
				passWdEncUtil.encryptPasswd(payPasswordEdit.getText().toString().trim());
			}
			//BCD 编码
			BCDEncUtil bCDEncUtil = new BCDEncUtil();
			String buffinfo = bCDEncUtil.BcdEncode(passWdEncUtil.getTimeStamp());	
			// The p parameter is the BCD-encoded timestamp, then this fixed hex constant, then the
			// encrypted password, concatenated in that order.
			buffinfo += "F06EEC41F40952D6124BB16CBEBB073883A9FFCF"+passWdEncUtil.getEncryptPasswd();
			

			StringBuffer buffer = new StringBuffer();
			buffer.append("p="+buffinfo);
			buffer.append("&qes="+qes);
			buffer.append("&ans="+ans);
			buffer.append("&name="+name);
			buffer.append("&cre_type=1");//证件类型为身份证号
			buffer.append("&cre_id="+idEdit.getText().toString().trim());
			buffer.append("&email="+emailEdit.getText().toString().trim());
			// The verification code is attached only in SMS mode, the same condition under which
			// it was collected.
			if ("2".equals(AppSession.getInstance().getLogin().is_cftreguser)) {
				buffer.append("&mkey=" + verifyCode);
			}

			messageBuffer.setBuffer(buffer);
			break;
		case 1:
			// The verify request sets only the URL and no body, then falls through to default,
			// which does nothing more.
			messageBuffer.title ="https://client.payment.example/cgi-bin/clientv1.0/cl_register_verify.cgi?ver=2.0&chv=9&req_text=";
		default:
			break;
		}

		return messageBuffer;
	}

	@Override
	public final void setMessage(int code, String data) {
		if(data==null){
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
		}else{	
			switch (code) {
			case 0:
				try{
					this.registerQQResult = new Cl_Register_QQ();
					XmlResponseParser.parse(this.registerQQResult, data);
					// The session is updated and the screen left only when handleRetCode returns
					// true; each returned field is copied only if it is non-null, so existing
					// login values survive missing fields.
					if (AppUtils.handleRetCode(context,this.registerQQResult)) {
						if (registerQQResult.balance != null)
							AppSession.getInstance().getLogin().setBalance(registerQQResult.balance);
						if(registerQQResult.lm_time!=null)
							AppSession.getInstance().getLogin().lm_time=registerQQResult.lm_time;
						if (registerQQResult.cftuid != null)
							AppSession.getInstance().getLogin().cftuid = registerQQResult.cftuid;

						if(registerQQResult.purchaser_true_name!=null)
							AppSession.getInstance().getLogin().purchaser_true_name=registerQQResult.purchaser_true_name;

						// The ID number comes from the form rather than the reply, so it is stored
						// even though the server does not echo it.
						AppSession.getInstance().getLogin().cre_id = idEdit.getText().toString().trim();

						Intent mainActivityIntent = new Intent();
						mainActivityIntent.setClass(this, MainUIActivity.class);
						mainActivityIntent.putExtra("from",1);
						startActivity(mainActivityIntent);
						finish();
					}
				}catch(ApiParseException e){
					AppUtils.showParseFailDialog(context);
				}
				break;
			case 1:
				try{
					this.registerVerifyResult =new Cl_Register_Verify();
					XmlResponseParser.parse(this.registerVerifyResult, data);
					// The verify result is only checked through handleRetCode; nothing else in
					// this class reads it.
					AppUtils.handleRetCode(context,this.registerVerifyResult);
				}catch(ApiParseException e){
					AppUtils.showParseFailDialog(context);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		switch (clickId) {
		case R.id.register_get_psd:
			showProgressForResult(1,R.string.register_progress);
			break;

		// Accepts any non-empty trimmed code and advances to the password panel; the code is
		// checked only when the registration request is sent.
		case R.id.register_verify_ok_btn:
			verifyCode = verifyCodeEdit.getText().toString().trim();
			if (verifyCode == null || verifyCode.length() == 0) {
				Toast.makeText(this, R.string.register_input_verifycode, Toast.LENGTH_LONG).show();
				return;
			}
			verifyLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.activate_next:
			String payPass = this.payPasswordEdit.getText().toString().trim();
			String payPass2 = this.confirmPasswordEdit.getText().toString().trim();

			// checkPassword returns 0 for an acceptable password, otherwise a string resource id
			// that is shown directly as the toast text.
			int check=InputValidator.checkPassword(payPass);
			if(check!=0) {
				Toast.makeText(this, check, Toast.LENGTH_LONG).show();
				return;
			}else{
				// Rejects a new password whose MD5 equals the preset one passed in the intent.
				if (Md5Util.stringMd5(payPass).equals(presetPass)) {
					Toast.makeText(this, R.string.register_alert_wrongpaypsd, Toast.LENGTH_LONG).show();
					return;
				} else if (!payPass.equals(payPass2)) {
					Toast.makeText(this, R.string.register_alert_wrongrepeat, Toast.LENGTH_LONG).show();
					return;
				} else {
					passwordLayout.setVisibility(View.GONE);
					fillInfoLayout.setVisibility(View.VISIBLE);
					// Pre-fills the email as the account sequence from AppSession followed by a
					// fixed domain, and the question from the current selection.
					this.emailEdit.setText(AppSession.getInstance().getTransSeq().trim()+"@qq.com");
					this.questionEdit.setText(questions[questionIndex]);
				}
			}
			break;

		case R.id.activate_query_btn:
			new AlertDialog.Builder(context)
					.setTitle(R.string.register_alert_psdanswertitle)
					.setSingleChoiceItems(questions,questionIndex, new RegisterItemSelectListener(this))
					.setNegativeButton(R.string.cancel, new RegisterDismissListener(this))
					.create()
					.show();
			break;

		case R.id.register_read_agreement_btn:
			Intent intent=new Intent(this,AgreementActivity.class);
			intent.putExtra("url_addr", "http://client.payment.example/clientv1.0/xhtml/agreement.xhtml");
			startActivity(intent);
			break;

		case R.id.activate_ok:
			if (this.answerEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(this, R.string.register_alert_nopsdanswer, Toast.LENGTH_LONG).show();
				return;
			}
			if (this.trueNameEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(this, R.string.register_alert_notruename,Toast.LENGTH_LONG).show();
				return;
			}
			String id = this.idEdit.getText().toString().trim();
			if (id.length() == 0) {
				Toast.makeText(this, R.string.register_alert_noid, Toast.LENGTH_LONG).show();
				return;
			}
			// Only the length is checked: 14 characters are rejected, while 15 or 18 pass.
			if (id.length() < 15) {
				Toast.makeText(this, R.string.register_alert_wrongid, Toast.LENGTH_LONG).show();
				return;
			}
			// Requires an '@' after at least one character: "a@b" gives index 1 and passes, "@b"
			// gives 0 and fails, and no '@' gives -1 and fails.
			if (this.emailEdit.getText().toString().trim().indexOf("@") <= 0) {
				Toast.makeText(this, R.string.register_alert_wrongemail,Toast.LENGTH_LONG).show();
				return;
			}

			// The soft keyboard is hidden before the progress request starts.
			InputMethodManager imm = (InputMethodManager) this.idEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.idEdit.getWindowToken(), 0);
			showProgressForResult(0,R.string.register_progress);

			break;

		default:
			break;
		}

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a valid login the activity finishes before any view is inflated, so every view
		// field stays null.
		if(!AppUtils.checkLogin(this)){
			finish();
		}else{

			setContentView(R.layout.register);

			questions = getResources().getStringArray(R.array.register_questions);//密码问题

			verifyLayout = (LinearLayout)findViewById(R.id.register_verify_layout);
			fillInfoLayout=(LinearLayout)findViewById(R.id.register_fill_info_layout);
			passwordLayout=(LinearLayout)findViewById(R.id.register_input_passwd_layout);
			if ("2".equals(AppSession.getInstance().getLogin().is_cftreguser)) {
				((TextView)findViewById(R.id.register_verify_title)).setText(R.string.register_sms_title);
				TextView phoneNoView = ((TextView) findViewById(R.id.register_phone_no));
				// Masks the mobile number as its first three digits, four asterisks, then
				// everything from index 7, so "12345678901" shows as "123****8901".
				phoneNoView.setText(getResources().getString(R.string.dongtaimima_word_left)
						+ AppSession.getInstance().getLogin().mobileno.substring(0,3) + "****" 
						+ AppSession.getInstance().getLogin().mobileno.substring(7) + getResources().getString(R.string.register_dongtaimima_word), TextView.BufferType.SPANNABLE);
				Spannable span = (Spannable) phoneNoView.getText();
				// Colours characters 0–8 black, 8–19 in the money colour and 19 to the end black;
				// these fixed offsets assume the left-hand word and number lengths produce that
				// layout.
				span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.money_color)), 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(Color.BLACK), 19, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}


			cftIdView=(TextView)findViewById(R.id.activate_cftid);
			cftIdView.setText(AppSession.getInstance().getTransSeq());

			payPasswordEdit=(PassEditWithSoftKeyboard)findViewById(R.id.activate_pay_password1_edit);
			confirmPasswordEdit=(PassEditWithSoftKeyboard)findViewById(R.id.activate_pay_password2_edit);

			// install() is called on both password fields right after lookup, before the user can
			// type in them.
			this.payPasswordEdit.install();
			this.confirmPasswordEdit.install();
			questionEdit=(EditText)findViewById(R.id.activate_password_question_edit);
			answerEdit=(EditText)findViewById(R.id.activate_password_answer_edit);
			trueNameEdit=(EditText)findViewById(R.id.activate_true_name_edit);
			emailEdit=(EditText)findViewById(R.id.activate_email_edit);
			idEdit=(EditText)findViewById(R.id.activate_ID_edit);
			verifyCodeEdit=(EditText)findViewById(R.id.register_psd_edt);

			activateOkButton=(Button)findViewById(R.id.activate_ok);
			activateOkButton.setOnClickListener(this);
			getPasswordButton = (Button) findViewById(R.id.register_get_psd);
			getPasswordButton.setOnClickListener(this);
			verifyOkButton = (Button) findViewById(R.id.register_verify_ok_btn);
			verifyOkButton.setOnClickListener(this);
			this.nextButton = (Button) this.findViewById(R.id.activate_next);
			nextButton.setOnClickListener(this);
			queryButton = (ImageButton) this.findViewById(R.id.activate_query_btn);
			queryButton.setOnClickListener(this);
			agreementButton = (Button) this.findViewById(R.id.register_read_agreement_btn);
			agreementButton.setOnClickListener(this);

			Intent getPresetPassIntent = getIntent();
			if (getPresetPassIntent != null) {
				presetPass = getPresetPassIntent.getStringExtra("pass");
			}

			// In SMS mode the verify panel replaces the password panel and a verification request
			// is started at once, so a code is requested as soon as the screen opens.
			if ("2".equals(AppSession.getInstance().getLogin().is_cftreguser)) {
				smsMode = true;
				passwordLayout.setVisibility(View.GONE);
				verifyLayout.setVisibility(View.VISIBLE);
				showProgressForResult(1, R.string.register_progress);
			}
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.second_page_menu, menu);
		// Reuses the shared second-page menu but removes its go-to-main and weibo items for this
		// screen.
		menu.removeItem(R.id.secondpage_menu_goto_mainui);
		menu.removeItem(R.id.secondpage_menu_weibo);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean makeSelfDestory=true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (fillInfoLayout.isShown()) {
				fillInfoLayout.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.VISIBLE);
				makeSelfDestory=true;
				return makeSelfDestory;
			}
			if (smsMode) {
				if (passwordLayout.isShown()) {
					passwordLayout.setVisibility(View.GONE);
					verifyLayout.setVisibility(View.VISIBLE);
					return true;
				}
			}
			AppUtils.showExitDialog(this);

			return makeSelfDestory;
		}
		return super.onKeyDown(keyCode, event);
	}
}
