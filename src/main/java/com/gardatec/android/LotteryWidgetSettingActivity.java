/*
 * Lets a logged-in user turn quick purchase from the widget on or off, view or set a lottery
 * nickname, and log out. Three signed requests go through NetBaseActivity: getBuffer builds a body
 * signed by Md5EncUtil, keyed by the login's trans_seq, and setMessage parses the reply. Turning
 * quick purchase on stores the login password, encrypted with a device key, under the account in
 * LotteryUsersRecord and makes the widget use that account; turning it off removes both. The
 * isOpen flag, set by the two toggle buttons, decides which way request 0 goes.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.LotteryUserInfo;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import tencent.com.cftutils.DesEncUtil;
import tencent.com.cftutils.Md5EncUtil;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * 彩票挂件设置：登录后从挂件或彩票大厅打开。快捷购彩的开关（开通时把登录密码加密存在本机，供挂件
 * 免登录），彩票昵称，注销。请求0：开关快捷购彩；1：查询彩票用户；2：修改昵称。
 */
public class LotteryWidgetSettingActivity extends NetBaseActivity implements View.OnClickListener {
	LinearLayout openLayout;
	Button openButton;
	Button closeButton;
	TextView alertText;
	/** 关闭按钮置为true，打开按钮置为false */
	boolean isOpen;
	EditText passInput;
	EditText nickInput;
	Dialog nickDialog;
	/** extra "from"：挂件登录后为"LotteryWidget" */
	String fromSource;
	private TextView nickText;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.lottery_widget_setting);
		fromSource = getIntent().getStringExtra("from");
		openLayout = (LinearLayout) findViewById(R.id.lottery_widget_open_layout);
		openButton = (Button) findViewById(R.id.lottery_widget_open_btn);
		closeButton = (Button) findViewById(R.id.lottery_widget_close_btn);
		alertText = (TextView) findViewById(R.id.lottery_widget_alert_text);
		passInput = (EditText) findViewById(R.id.lottery_widget_pass);
		nickText = (TextView) findViewById(R.id.lottery_widget_nick);
		openButton.setOnClickListener(new OpenWidgetClickListener(this));
		closeButton.setOnClickListener(new CloseWidgetClickListener(this));
		findViewById(R.id.lottery_widget_save).setOnClickListener(new SettingSaveClickListener(this));
		findViewById(R.id.lottery_widget_nick_btn).setOnClickListener(new SettingToggleClickListener(this));
		findViewById(R.id.lottery_widget_logout).setOnClickListener(this);
		((TextView) findViewById(R.id.lottery_widget_account)).setText(session.getTransSeq());
		// 本帐号已开通快捷购彩（本机存有其密码）时显示打开状态
		if (getSharedPreferences("LotteryUsersRecord", MODE_PRIVATE).contains(session.getTransSeq())) {
			// The saved password record decides the starting state; performClick runs the button's
			// listener, so isOpen and the views are set as if the user had tapped it.
			openButton.performClick();
		} else {
			closeButton.performClick();
		}
		// A cached user info with retcode "0" is reused; otherwise request 1 fetches it behind a
		// progress indicator.
		LotteryUserInfo userInfo = session.getLotteryUserInfo();
		if (userInfo != null && "0".equals(userInfo.retcode)) {
			nickText.setText(userInfo.nickName);
		} else {
			showProgressForResult(1, R.string.lottery_query_user_prosses);
		}
	}

	/** 注销按钮：确认后注销 */
	@Override
	public void onClick(View v) {
		// Only asks for confirmation; the confirm and cancel listeners decide what happens next.
		new AlertDialog.Builder(context).setTitle(R.string.alert)
				.setMessage(R.string.lottery_widget_logout_confirm)
				.setPositiveButton(R.string.ok, new LogoutDialogConfirmListener(this))
				.setNegativeButton(R.string.cancel, new SettingDialogCancelListener(this))
				.create().show();
	}

	/** 昵称对话框（未注册彩票用户时自动弹出）：确定校验后修改昵称，取消则离开设置 */
	static void showNickDialog(LotteryWidgetSettingActivity activity) {
		// Builds a new dialog on each call and stores it and its input on the activity, where
		// getBuffer and setMessage read them. Because it is not cancelable, the user must pick ok
		// or cancel.
		View view = LayoutInflater.from(activity.context).inflate(R.layout.lottery_update_user, null);
		activity.nickInput = (EditText) view.findViewById(R.id.lottery_user_nick);
		view.findViewById(R.id.lottery_ok).setOnClickListener(new NicknameValidateClickListener(activity));
		view.findViewById(R.id.lottery_cancel).setOnClickListener(new RestartDialogClickListener(activity));
		activity.nickDialog = new Dialog(activity.context);
		activity.nickDialog.requestWindowFeature(1);
		activity.nickDialog.setContentView(view);
		activity.nickDialog.setCancelable(false);
		activity.nickDialog.getWindow().setLayout(-1, -2);
		activity.nickDialog.show();
	}

	/** 加密本机密码的密钥：IMEI，取不到时为固定值（与LotteryWidgetConfirmActivity相同） */
	private String deviceKey() {
		// "phone" is the value of Context.TELEPHONY_SERVICE; a null or empty device id falls back
		// to the constant below, so a key is always returned.
		String den = ((TelephonyManager) getSystemService("phone")).getDeviceId();
		if (den == null || den.length() == 0) {
			den = "1234567890123456";
		}
		return den;
	}

	@Override
	public MessageBuffer getBuffer(int command) {
		MessageBuffer buff = new MessageBuffer();
		Cl_Login login = session.getLogin();
		buff.code = 1;
		StringBuffer text = new StringBuffer();
		String signed;
		switch (command) {
			case 0:
				buff.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_set_trust.cgi?ver=2.0&chv=9&req_text=";
				PassWdEncUtil pwdEncUtil = new PassWdEncUtil();
				pwdEncUtil.encryptPasswd(passInput.getText().toString());
				text.append("passwd=").append(pwdEncUtil.getEncryptPasswd());
				text.append("&time=").append(System.currentTimeMillis() / 1000);
				text.append("&timestamp=").append(pwdEncUtil.getTimeStamp());
				// trustflag is the inverse of isOpen: with isOpen false the request asks for 1,
				// and setMessage then calls saveWidgetUser(true).
				text.append("&trustflag=").append(isOpen ? 0 : 1);
				text.append("&uid=").append(login.cftuid);
				signed = text.toString();
				break;
			case 1:
				buff.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_query_user_info.cgi?ver=2.0&chv=9&req_text=";
				text.append("cre_id=1&phone=1&uid=").append(login.cftuid);
				signed = text.toString();
				break;
			case 2:
				buff.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_user_info.cgi?ver=2.0&chv=9&req_text=";
				String nick = nickInput.getText().toString();
				text.append("nickname=").append(Uri.encode(nick, "UTF-8")).append("&oper_type=1&uid=").append(login.cftuid);
				// 签名用未编码的昵称
				signed = "nickname=" + nick + "&oper_type=1&uid=" + login.cftuid;
				break;
			default:
				// Commands other than 0 to 2 are built by NetBaseActivity.
				return super.getBuffer(command);
		}
		Md5EncUtil md5Util = new Md5EncUtil();
		// trans_seq is parsed as the int key of the MD5 sign, so a non-numeric value throws
		// NumberFormatException here. The sign is computed over the signed string and appended as
		// the last body field.
		md5Util.encryptMd5(Integer.parseInt(login.trans_seq), signed);
		buff.setBuffer(text.append("&sign=").append(md5Util.getMd5Sign()));
		return buff;
	}

	@Override
	public void setMessage(int command, String response) {
		// Negative commands belong to NetBaseActivity and are handed back to it.
		if (command < 0) {
			super.setMessage(command, response);
			return;
		}
		if (response == null) {
			Toast.makeText(context, "Oops, sth error...", 0).show();
			return;
		}
		try {
			switch (command) {
				case 0:
					BaseModel result = new BaseModel();
					XmlResponseParser.parse(result, response);
					if (AppUtils.handleRetCode(context, result)) {
						// saveWidgetUser reads passInput, so the field is cleared only afterwards.
						// isOpen is not changed here, so the toast matches the direction just
						// requested.
						saveWidgetUser(!isOpen);
						passInput.setText("");
						Toast.makeText(context, isOpen ? R.string.lottery_widget_close_ok : R.string.lottery_widget_open_ok,
								Toast.LENGTH_LONG).show();
					}
					break;
				case 1:
					LotteryUserInfo userInfo = new LotteryUserInfo();
					XmlResponseParser.parse(userInfo, response);
					// This retcode is checked before handleRetCode: the info is still cached, and
					// the nickname dialog opens instead of an error.
					if ("66221184".equals(userInfo.retcode)) {
						session.setLotteryUserInfo(userInfo);
						showNickDialog(this);
					} else if (AppUtils.handleRetCode(context, userInfo)) {
						session.setLotteryUserInfo(userInfo);
						nickText.setText(userInfo.nickName);
					}
					break;
				case 2:
					LotteryUserInfo nickResult = new LotteryUserInfo();
					XmlResponseParser.parse(nickResult, response);
					if (AppUtils.handleRetCode(context, nickResult)) {
						nickDialog.dismiss();
						Toast.makeText(context, R.string.lottery_nick_success, Toast.LENGTH_SHORT).show();
						// Queries user info again so that nickText shows the nickname as the
						// server now holds it.
						showProgressForResult(1, R.string.lottery_query_user_prosses);
					}
					break;
			}
		} catch (ApiParseException e) {
			AppUtils.showParseFailDialog(context);
		}
	}

	/**
	 * 开通：本机存下加密的登录密码（LotteryUsersRecord），挂件记下本帐号；关闭：都删除。然后刷新挂件。
	 */
	private void saveWidgetUser(boolean open) {
		String account = session.getTransSeq();
		SharedPreferences.Editor editor = getSharedPreferences("LotteryUsersRecord", MODE_PRIVATE).edit();
		if (open) {
			// The stored value is the DES encryption of a fixed prefix plus the typed password,
			// keyed by deviceKey().
			editor.putString(account, new DesEncUtil().encryptDesWithStringKey(deviceKey(), "TENPAY" + passInput.getText().toString()));
			LotteryWidget.setUser(this, account, session.getLogin().cftuid);
		} else {
			editor.remove(account);
			// The widget's account is cleared only when it is this account; a widget set up for
			// another account keeps that account.
			if (account.equals(LotteryWidget.getUserName(this))) {
				LotteryWidget.setUser(this, null, null);
			}
		}
		editor.commit();
		// Also redraws the widget, which picks new numbers and queries the issue again.
		LotteryWidget.updateAll(this);
	}
}
