/*
 * Runs the verification-code step of a payment. onCreate reads the prepay and gate data from the
 * launching intent, shows the masked phone number and wires the pay and resend buttons. getBuffer
 * builds the request URL and parameter string for action 0 (send or resend the code) or action 1
 * (submit the payment), choosing one of three flows from isFastPay and isDirectFastPay. setMessage
 * parses the server reply for the same action number; in the fast flows, action 0 replaces prepay
 * so the later payment uses the new values. Fields filled in onCreate are read by both other
 * methods, so onCreate must finish loading them first.
 */
package com.gardatec.android;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Clpay_Exec_Balance;
import com.gardatec.android.models.Clpay_Gate;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.Ydt_Prepay;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.Md5Util;
import com.gardatec.android.util.MessageBuffer;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.Base64EncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

/*
 * 执行动态码支付
 */
public class ExecYdtActivity extends NetBaseActivity {
	// 银行签约成功后返回的数据
	private Ydt_Prepay prepay;
	// 执行支付前的数据
	private Clpay_Gate payGate;
	/**
	 * Pay password from the "psd" extra; each request encrypts it afresh with a new PassWdEncUtil,
	 * so it is kept for the life of the screen.
	 */
	String password = null;
	/**
	 * With isDirectFastPay this selects the request flow; neither set means the ordinary
	 * dynamic-code flow. If both are true, action 0 takes the fast-pay branch but action 1 takes
	 * the direct branch, because the checks run in opposite order.
	 */
	boolean isFastPay = false;// 是否是快速支付
	boolean isDirectFastPay = false; // 直接快速支付
	// 重发验证码时使用
	String bankType;
	/**
	 * Read only by the fast-pay send-code request, as is chargeFee.
	 */
	String bindSerial;
	String chargeFee;
	/**
	 * Phone from the "mobile" extra; sent in direct fast-pay verification and shown on screen in
	 * that flow.
	 */
	String mobile;
	/**
	 * Prebuilt parameter string that direct fast pay sends unchanged as the whole action 0 body.
	 */
	String request;
	/**
	 * Sent only in the direct fast-pay payment request.
	 */
	String bindFlag;
	String pendingValue = null;
	/**
	 * Its trimmed text is sent as verify_code and, for certificate users, also goes into the
	 * signed text.
	 */
	EditText codeInput;

	/**
	 * Returns a MessageBuffer with the URL in title, the parameters as buffer and code 1; any
	 * action other than 0 or 1 returns an empty buffer. In action 1 an account whose is_certuser
	 * is not "1" gets code 2. A certificate user without a current cert ID gets no signature
	 * fields and keeps code 1. If signing returns null, the method returns early with only an
	 * error message and no buffer set.
	 */
	@Override
	public final MessageBuffer getBuffer(int value) {
		MessageBuffer msg = new MessageBuffer();
		StringBuffer body = new StringBuffer();
		// Only the ordinary flow of action 1 uses this copy; the fast-pay branches re-read the
		// login from AppSession each time.
		Cl_Login accountInfo = (AppSession.getInstance().getLogin());
		switch (value) {
		case 0:// 请求发验证码
			if (isFastPay) {
				msg.code = 1;
				msg.title = "https://cl.paygate.example/cgi-bin/clientv1.0/clpay_fastpay_bindpay.cgi?ver=2.0&chv=9&req_text=";
				body.append("token_id=");
				body.append(payGate.token_id);
				body.append("&bank_type=");
				body.append(bankType);

				PassWdEncUtil passEncUtil = new PassWdEncUtil();
				// The timestamp is read after encryptPasswd, so it is the one the encryptor used;
				// p is its BCD form, then the fixed constant, then the encrypted password.
				passEncUtil.encryptPasswd(password);
				String encrypt_passwd = passEncUtil.getEncryptPasswd();// 经过加密算法后的密码
				String time_stamp = passEncUtil.getTimeStamp();
				BCDEncUtil bcdEncUtil = new BCDEncUtil();
				String bcd_time_stamp = bcdEncUtil.BcdEncode(time_stamp);
				body.append("&p=");
				body.append(bcd_time_stamp).append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").append(encrypt_passwd);

				body.append("&bind_serial=");
				body.append(bindSerial);
				body.append("&charge_fee=");
				body.append(chargeFee);

			}
			// 直接快速支付
			else if (isDirectFastPay) {
				msg.code = 1;
				msg.title = "https://cl.paygate.example/cgi-bin/clientv1.0/clpay_fastpay_pay.cgi?ver=2.0&chv=9&req_text=";
				// Returns here, skipping the shared setBuffer at the end, since the stored string
				// is already the full body.
				msg.setBuffer(new StringBuffer(request));
				return msg;
			}
			// 重发动态码
			else {
				msg.code = 1;
				msg.title = "https://cl.paygate.example/cgi-bin/clientv1.0/cl_ydtchong_resndsms.cgi?ver=2.0&chv=9&req_text=";
				body.append("bank_type=");
				body.append(prepay.bank_type);
				body.append("&bank_data=");
				// Only bank_data is URI-encoded; the other prepay values are appended as they are.
				body.append(Uri.encode(prepay.bank_data));
				body.append("&pay_type=");
				body.append(prepay.pay_type);
				body.append("&request_text=");
				body.append(prepay.request_text);
				body.append("&bank_sign=");
				body.append(prepay.bank_sign);
				body.append("&transaction_id=");
				body.append(prepay.transaction_id);
				body.append("&bargainor_id=");
				body.append(prepay.bargainor_id);
			}

			break;
		case 1:// 执行支付
			// isDirectFastPay is checked before isFastPay here, the reverse of action 0.
			if (isDirectFastPay) {
				msg.title = "https://cl.paygate.example/cgi-bin/clientv1.0/clpay_fastpay_verify.cgi?ver=2.0&chv=9&req_text=";
				msg.code = 1;
				String verify_code = codeInput.getText().toString().trim();
				body.append("token=");
				body.append(prepay.token);
				body.append("&verify_code=");
				body.append(verify_code);
				body.append("&transaction_id=");
				body.append(prepay.transaction_id);
				body.append("&mobile=");
				body.append(mobile);
				body.append("&business_type=");
				body.append(prepay.business_type);
				PassWdEncUtil passEncUtil = new PassWdEncUtil();
				passEncUtil.encryptPasswd(password);
				String encrypt_passwd = passEncUtil.getEncryptPasswd();
				String time_stamp = passEncUtil.getTimeStamp();
				BCDEncUtil bcdEncUtil = new BCDEncUtil();
				String bcd_time_stamp = bcdEncUtil.BcdEncode(time_stamp);
				body.append("&p=");
				body.append(bcd_time_stamp).append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").append(encrypt_passwd);
				body.append("&bind_flag=");
				body.append(bindFlag);
				body.append("&auth_params=");
				body.append(prepay.auth_params);
				body.append("&bank_type=");
				body.append(bankType);
				body.append("&exten_params=");
				body.append(prepay.exten_params);
				if ("1".equals(AppSession.getInstance().getLogin().is_certuser)) {
					if (AppSession.getInstance().getLogin().currentCertID != null) {
						body.append("&cn=");
						body.append(AppSession.getInstance().getLogin().currentCertID);
						// The signed text is the field-name list followed by the values in list
						// order: transaction sequence, the p value, the code, the literal "1" in
						// the business_type slot and the transaction id. It is Base64-encoded,
						// MD5-hashed, then signed with the current certificate.
						StringBuffer sig = new StringBuffer("uin|p|verify_code|business_type|transaction_id")
								.append(AppSession.getInstance().getTransSeq()).append(bcd_time_stamp)
								.append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").append(encrypt_passwd)
								.append(verify_code).append("1").append(prepay.transaction_id);

						body.append("&signseq=");
						body.append("uin|p|verify_code|business_type|transaction_id");

						String base64_str = new Base64EncUtil().base64Encode(sig.toString());

						String md5_str = Md5Util.stringMd5(base64_str);

						String sig1 = CertUtil.getInstance().genUserSig(AppSession.getInstance().getLogin().currentCertID, md5_str);

						if (sig1 == null) {
							msg.message = getResources().getString(R.string.cert_error);
							return msg;
						}

						body.append("&signstr=").append(sig1);
					}

				} else {
					// Replaces the code 1 set above for accounts that are not certificate users.
					msg.code = 2;
				}
			} else if (isFastPay) {
				msg.title = "https://cl.paygate.example/cgi-bin/clientv1.0/clpay_fastpay_verify.cgi?ver=2.0&chv=9&req_text=";
				msg.code = 1;
				String verify_code = codeInput.getText().toString().trim();
				body.append("token=");
				body.append(prepay.token);
				body.append("&verify_code=");
				body.append(verify_code);
				body.append("&transaction_id=");
				body.append(prepay.transaction_id);
				body.append("&mobile=");
				// Unlike the direct branch, the phone comes from prepay, which setMessage replaces
				// after a resend in this flow.
				body.append(prepay.mobile);
				body.append("&business_type=");
				body.append(prepay.business_type);
				PassWdEncUtil passEncUtil = new PassWdEncUtil();
				passEncUtil.encryptPasswd(password);
				String encrypt_passwd = passEncUtil.getEncryptPasswd();
				String time_stamp = passEncUtil.getTimeStamp();
				BCDEncUtil bcdEncUtil = new BCDEncUtil();
				String bcd_time_stamp = bcdEncUtil.BcdEncode(time_stamp);
				body.append("&p=");
				body.append(bcd_time_stamp).append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").append(encrypt_passwd);
				body.append("&auth_params=");
				body.append(prepay.auth_params);
				body.append("&bank_type=");
				body.append(bankType);
				body.append("&exten_params=");
				body.append(prepay.exten_params);
				if ("1".equals(AppSession.getInstance().getLogin().is_certuser)) {
					if (AppSession.getInstance().getLogin().currentCertID != null) {
						body.append("&cn=");
						body.append(AppSession.getInstance().getLogin().currentCertID);
						// Same signing scheme as the direct branch, but "2" fills the
						// business_type slot; this branch also sends no bind_flag.
						StringBuffer sig = new StringBuffer("uin|p|verify_code|business_type|transaction_id")
								.append(AppSession.getInstance().getTransSeq()).append(bcd_time_stamp)
								.append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").append(encrypt_passwd)
								.append(verify_code).append("2").append(prepay.transaction_id);

						body.append("&signseq=");
						body.append("uin|p|verify_code|business_type|transaction_id");

						String base64_str = new Base64EncUtil().base64Encode(sig.toString());

						String md5_str = Md5Util.stringMd5(base64_str);

						String sig1 = CertUtil.getInstance().genUserSig(AppSession.getInstance().getLogin().currentCertID, md5_str);

						if (sig1 == null) {
							msg.message = getResources().getString(R.string.cert_error);
							return msg;
						}

						body.append("&signstr=").append(sig1);
					}

				} else {
					msg.code = 2;
				}
			} else {
				msg.title = "https://cl.paygate.example/cgi-bin/clientv1.0/clpay_exec_ydt.cgi?ver=2.0&chv=9&req_text=";
				msg.code = 1;
				body.append("token_id=");
				body.append(payGate.token_id);
				PassWdEncUtil passEncUtil = new PassWdEncUtil();
				// The gate's time_stamp is set before encrypting, so the ciphertext and the tm
				// value use the server's timestamp rather than the encryptor's own.
				passEncUtil.setTimeStamp(payGate.time_stamp);
				passEncUtil.encryptPasswd(password);
				String time_stamp = payGate.time_stamp;
				BCDEncUtil bcdEncUtil = new BCDEncUtil();
				String bcd_time_stamp = bcdEncUtil.BcdEncode(time_stamp);

				Object[] bcdTimeLog = { "bcd_time ---->", bcd_time_stamp };
				Object[] serverBcdTimeLog = { "server_bcd_time ---->", payGate.bcd_tm };
				String encrypt_passwd = passEncUtil.getEncryptPasswd();
				body.append("&p=");
				body.append(bcd_time_stamp).append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").append(encrypt_passwd);
				body.append("&tm=");
				// tm repeats the BCD timestamp that already leads the p value.
				body.append(bcd_time_stamp);
				body.append("&bank_type=");
				body.append(prepay.bank_type);
				body.append("&bank_data=");
				body.append(Uri.encode(prepay.bank_data));
				body.append("&pay_type=");
				body.append(prepay.pay_type);
				body.append("&request_text=");
				body.append(prepay.request_text);
				body.append("&bank_sign=");
				body.append(prepay.bank_sign);
				body.append("&verify_code=");
				body.append(codeInput.getText().toString().trim());
				// 支付后返回通知URL
				body.append("&confirm_url=");
				body.append(prepay.confirm_url);
				if ("1".equals(accountInfo.is_certuser)) {// 使用证书
					if (accountInfo.currentCertID != null) {
						body.append("&cn=");
						body.append(accountInfo.currentCertID);

						// Signed values follow the list order: bargainor id from payGate, request
						// text, purchaser id, the three parts of p, the code, pay type and bank
						// type.
						StringBuffer sig = new StringBuffer("sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");
						sig.append(payGate.bargainor_id);
						sig.append(prepay.request_text);
						sig.append(prepay.purchaser_id);
						sig.append(bcd_time_stamp);
						sig.append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF");
						sig.append(encrypt_passwd);
						sig.append(codeInput.getText().toString().trim());
						sig.append(prepay.pay_type);
						sig.append(prepay.bank_type);
						Object[] signseqLog = { "signseq ---->", sig.toString() };
						body.append("&signseq=");
						body.append("sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");

						String base64_str = new Base64EncUtil().base64Encode(sig.toString());

						Object[] b64Log = { "base64_str ---->", base64_str };

						String md5_str = Md5Util.stringMd5(base64_str);
						Object[] md5Log = { "md5_str ---->", md5_str };

						String sig1 = CertUtil.getInstance().genUserSig(accountInfo.currentCertID, md5_str);

						Object[] signedLog = { "cert_str ---->", sig1 };

						// Without a signature the request is abandoned: only the error message is
						// set and no buffer.
						if (sig1 == null) {
							msg.message = getResources().getString(R.string.cert_error);
							return msg;
						}

						body.append("&signstr=");
						body.append(sig1);
					}
				} else {
					msg.code = 2;
				}

			}
			break;
		default:
			return msg;
		}

		msg.setBuffer(body);
		return msg;
	}

	@Override
	public final void setMessage(int value, String data) {
		// A null reply means the request got no answer; the user is asked to retry and nothing is
		// parsed.
		if (data == null) {
			Toast.makeText(this.context, R.string.http_network_need_retry, Toast.LENGTH_SHORT).show();
			return;
		}
		BaseModel account = null;
		boolean status = false;
		switch (value) {
		case 0:// 重发动态码
			try {
				if (isFastPay || isDirectFastPay) {
					// The reply replaces prepay, so the later payment request sends its token,
					// transaction_id, auth_params and exten_params.
					this.prepay = new Ydt_Prepay();
					XmlResponseParser.parse(prepay, data);
					status = AppUtils.handleRetCode(this.context, prepay);
				} else {

					// The ordinary resend reply is parsed only for its return code; prepay keeps
					// the values from the intent.
					account = new BaseModel();
					XmlResponseParser.parse(account, data);
					status = AppUtils.handleRetCode(this.context, account);
				}

			} catch (ApiParseException e) {
				// A reply that cannot be parsed shows a dialog and leaves the screen as it is.
				AppUtils.showParseFailDialog(this.context);
				return;
			}
			break;
		case 1:// 执行支付

			try {
				Clpay_Exec_Balance execYdt = new Clpay_Exec_Balance();
				XmlResponseParser.parse(execYdt, data);
				status = AppUtils.handleRetCode(this.context, execYdt);
				if (status) {
					// A non-empty callback_url is stored as the session account id, opens the
					// third-party success screen and closes this one. With an empty or missing
					// callback_url, PaySuccessActivity opens instead and this activity is not
					// finished.
					if (execYdt.callback_url != null && !"".equals(execYdt.callback_url)) {
						String accid = execYdt.callback_url;
						AppSession.getInstance().setAccountId(accid);
						startActivity(new Intent(this, PaySuccessThirdActivity.class));
						finish();
						break;
					}
					startActivity(new Intent(this, PaySuccessActivity.class));
				}

			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(this.context);
				return;
			}
			break;
		}

	}

	/**
	 * Finishes without showing anything if the user is not logged in, the intent has no extras, or
	 * the "prepay" or "paygate" extra is missing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this))
			finish();
		else {
			setContentView(R.layout.dongtaimima);
			Bundle param = getIntent().getExtras();
			if (param != null) {
				this.prepay = (Ydt_Prepay) param.getSerializable("prepay");
				if (prepay == null) {
					finish();
					return;
				}
				this.payGate = (Clpay_Gate) param.getSerializable("paygate");
				if (payGate == null) {
					finish();
					return;
				}
				password = param.getString("psd");
				isFastPay = param.getBoolean("isFastPay", false);
				isDirectFastPay = param.getBoolean("isDirectFastPay", false);
				// 重发验证码所需数据
				bankType = param.getString("bank_type");
				bindSerial = param.getString("bind_serial");
				chargeFee = param.getString("charge_fee");
				mobile = param.getString("mobile");
				request = param.getString("req");
				bindFlag = param.getString("bind_flag");
				// This local hides the field; it picks the number to show by flow: prepay's for
				// fast pay, the extra for direct fast pay, the login's for the ordinary flow.
				String mobile;
				if (isFastPay) {// 快速的用户的手机号
					mobile = prepay.mobile;
				} else if (isDirectFastPay) {
					mobile = this.mobile;
				} else {
					mobile = AppSession.getInstance().getLogin().mobileno;
				}
				TextView ydt_title = (TextView) findViewById(R.id.dongtaimima_title);
				ydt_title.setText(R.string.execydt_title);
				TextView phoneno = (TextView) findViewById(R.id.phone_no);
				StringBuffer phonenoText = new StringBuffer();
				phonenoText.append(getResources().getString(R.string.dongtaimima_word_left));
				// Masks the fourth to seventh characters, e.g. 12345678901 becomes 123****8901; a
				// non-null number needs at least seven characters for substring(7).
				phonenoText.append(mobile != null ? mobile.substring(0, 3) : "");
				phonenoText.append("****");
				phonenoText.append(mobile != null ? mobile.substring(7) : "");
				phonenoText.append(getResources().getString(R.string.dongtaimima_word_right));

				phoneno.setText(phonenoText.toString(), BufferType.SPANNABLE);

				Spannable word = (Spannable) phoneno.getText();
				// The span indices assume the left text fills characters 0 to 8, so 8 to 19 colors
				// the eleven-character masked number (3 + 4 + 4 for an 11-digit phone) and the
				// rest stays black.
				word.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.money_color)), 8, 19,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				word.setSpan(new ForegroundColorSpan(Color.BLACK), 19, word.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 动态码输入框
				codeInput = (EditText) findViewById(R.id.psd);
				// For this one bank type the code field takes general text instead of the layout's
				// input type.
				if ("2033".equals(prepay.bank_type)) {
					codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				Button getPsd = (Button) findViewById(R.id.get_psd);
				final Button goPayBtn = (Button) findViewById(R.id.go_pay);
				// Both listeners receive this activity, so they work on the state loaded above.
				goPayBtn.setOnClickListener(new ExecYdtPayClickListener(this));
				getPsd.setOnClickListener(new ExecYdtSmsClickListener(this));

			} else {// 无交易数据，跳回
				finish();
			}
		}
	}

}
