/*
 * Runs a step-by-step transfer of money to a bank card, paid either from the account balance or
 * through a linked "ydt" bank card that first tops up the balance. getBuffer builds the request
 * for a numbered request id and setMessage parses the reply for the same id; each successful reply
 * moves the flow on, either by switching which of the four fillInfoLayout pages is visible or by
 * calling showProgressForResult with the next id. State set in one step is read by later ones:
 * bankPrePay from request 6 is needed by requests 7 and 10, and ydtPrepay from request 9 is needed
 * by requests 10, 11 and 12, so those requests must come in that order. The bank list and province
 * list are read from a disk cache while their config version is unchanged, and are fetched and
 * cached otherwise.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Bank;
import com.gardatec.android.models.BankPayTime;
import com.gardatec.android.models.BankPrePay;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Query_Bank_CityList;
import com.gardatec.android.models.Cl_Query_Bank_ProvinceList;
import com.gardatec.android.models.Cl_Query_Pay_Banklist;
import com.gardatec.android.models.Cl_Query_Pay_History_Banklist;
import com.gardatec.android.models.Clpay_Exec_Balance;
import com.gardatec.android.models.Clpay_Ydtbank_Query;
import com.gardatec.android.models.Confirm_Transfer_Result;
import com.gardatec.android.models.PayBank;
import com.gardatec.android.models.PayHistoryBank;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.Ydt_Prepay;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.Md5Util;
import com.gardatec.android.util.MoneyMath;
import com.gardatec.android.view.MoreAccountDialog;
import com.gardatec.android.view.PassEditWithSoftKeyboard;
import com.gardatec.android.view.TenpayInputLable;
import com.gardatec.android.view.TenpayLableWithIcon;

import java.util.Vector;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.Base64EncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.Md5EncUtil;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * The request ids passed to showProgressForResult here (0 to 12) are the same ids handled by the
 * switch cases in getBuffer and setMessage, so a new request needs a matching case in both.
 */
public class GotoPayBankActivity extends NetBaseActivity {

	// bankInfoLayout
	LinearLayout fillInfoLayout1;
	/**
	 * Tab buttons for entering a new card or picking a history card; updatePayModeButtons shows
	 * the active one as pressed and makes it non-clickable.
	 */
	Button newBankButton;
	Button historyBankButton;
	/**
	 * 0 means a new card typed in by hand and 1 means a history card; requests 6, 7 and 10 use it
	 * to choose between the new-card and history province, city and branch fields and to set
	 * is_history_card.
	 */
	int payMode = 0;
	Button nextButton1;
	/**
	 * When false, requests 7, 10 and 12 set msg.code to 2 and send no certificate signature; when
	 * true they use code 1 and append signseq, signstr and cn.
	 */
	boolean signEnabled=false;
	/**
	 * Posted 1000 ms later on the net handler when building a signature for request 7 or 10 gets
	 * no certificate signature back.
	 */
	Runnable retryRunnable = new GotoPayBankCheckRunnable(this);
	
	/**
	 * Both layouts are shown by fillYdtBankNames only when the selected ydt bank has type
	 * FASTPAY_DEBIT_UNBIND or FASTPAY_CREDIT_UNBIND, the types whose request 9 sends a card number
	 * and phone.
	 */
	LinearLayout fastInputLayout;
	LinearLayout checkLayout;
	private TextView fastbankHintText;
	/**
	 * Card number and reserved phone, read only by request 9 for the two unbind bank types.
	 */
	EditText cardNoEdit;
	EditText cardPhoneEdit;
	/**
	 * Its checked state is sent as bind_flag 1 or 0 in the fast-pay branch of request 12.
	 */
	CheckBox bindCheckBox;
	CheckBox fastbankCheckBox;
	private TextView agreementText;
	/**
	 * Set while building request 9 and copied into ydtPrepay when the request 9 reply arrives,
	 * because request 12 reads business_type and bank_type from ydtPrepay. Types other than the
	 * two unbind types and FASTPAY_DEBIT leave businessType as it was.
	 */
	private String businessType;
	private String bankCode;

	/**
	 * Items come from fillPayBankNames, one per entry of payBankList.banks in the same order.
	 */
	TenpayInputLable bankLabel;
	TenpayLableWithIcon historyBankLabel;
	
	EditText nameEdit;
	EditText cardIdEdit;
	TextView cardIdHistoryText;
	TextView nameHistoryText;

	// bankInfoLayout2
	LinearLayout fillInfoLayout2;
	Button nextButton2;
	EditText branchBankNameEdit;
	/**
	 * Card id digest, holder name and branch name used in requests 6, 7 and 10; bankBranchName is
	 * sent in both new-card and history mode.
	 */
	String bankIdMd5;
	String bankUserName;
	String bankBranchName;

	// payInfoLayout
	LinearLayout fillInfoLayout3;
	Button confirmButton;
	/**
	 * provinceId is also the suffix of the city list cache file name written in setMessage case 4.
	 */
	String provinceId;
	String cityId;
	/**
	 * Index 0 is treated as paying from balance by the balance check in setMessage case 6;
	 * onResume compares its text with the ydt pay method string to decide whether to load ydt
	 * banks.
	 */
	TenpayInputLable payMethodLabel;
	EditText payAmountEdit;
	EditText memoEditText;
	TextView bankText;
	TextView accountText;
	TextView nameText;
	TextView payMethodText;
	TextView paySumText;
	/**
	 * Holds the service fee in yuan, first set from the prepay reply; requests 7, 9 and 10 parse
	 * the fee from this text, so it must contain a plain amount.
	 */
	TextView serviceFeeText;

	// payInfoLayout2
	LinearLayout fillInfoLayout4;
	Button submitVerifyButton;

	// connect data
	Cl_Query_Pay_Banklist payBankList;
	Cl_Query_Pay_History_Banklist historyBankList;
	/**
	 * Display names kept parallel to historyBankList.banks: entry i describes bank i, and a
	 * deletion removes the same index from both.
	 */
	Vector historyBankNames;
	/**
	 * Index into historyBankList.banks of the card that request 2 deletes; it is set to -1 after a
	 * deletion, so it must be set again before another request 2.
	 */
	int selectedHistoryIndex;
	String bankCardNo;
	String collectBankType;
	String bankName;
	String balanceFlag;
	String bankFlag;
	String ydtFlag;
	String dayFastFlag;
	String bankId;
	Cl_Query_Bank_ProvinceList provinceList;
	Cl_Query_Bank_CityList cityList;
	BankPayTime bankPayTime;
	BankPrePay bankPrePay;
	PassEditWithSoftKeyboard payPasswordInput;
	TextView accountBalanceText;
	TextView noServiceFeeHintText;
	Button serviceFeeStandardButton;

	// extra data
	boolean hasProvince;
	/**
	 * When a flag is false the matching request parameters are sent empty: province_id and city_id
	 * as "&province_id=&city_id=", branch as "&bank_branch_name=".
	 */
	boolean hasHistoryProvince;
	boolean hasBranch;
	boolean hasHistoryBranch;
	/**
	 * Built by showCityDialog from cityList, or a single placeholder entry when the list is empty.
	 */
	String[] cityNames;
	TextView locationHistoryText;
	TextView branchBankNameHistoryText;
	TenpayInputLable locationLabel;
	LinearLayout locationLayout;
	LinearLayout branchBankLayout;
	String historyProvinceId;
	String historyCityId;

	TextView confirmHintText;
	EditText verifyCodeEdit;
	Button resendVerifyButton;
	String dynamicPasswordHint;
	String dynamicPasswordTip;
	String cardExpireDateText;
	String ydtHintText;
	/**
	 * Appended on a new line after the "today" arrive-time option when the bank supports same-day
	 * payment.
	 */
	String arriveTodayText;

	/**
	 * Index 0 is the next-day option and index 1, present only when the bank reports real_pay_flag
	 * "1", is the same-day option; the index is sent as reach_time_type and picks the success
	 * message.
	 */
	TenpayInputLable arriveTimeLabel;
	LinearLayout ydtBankLayout;
	LinearLayout balanceLayout;
	/**
	 * Reply of request 9; requests 10, 11 and 12 copy its bank, token and transaction fields into
	 * their bodies, so it must be filled before any of them is built.
	 */
	Ydt_Prepay ydtPrepay;

	TenpayInputLable ydtBankLabel;
	/**
	 * Reply of request 8; its banks list is indexed by ydtBankLabel's selected index in requests 9
	 * and 12 and in fillYdtBankNames.
	 */
	Clpay_Ydtbank_Query ydtBankQuery;
	/**
	 * Passed to the history card drop-down dialog created in onCreateDialog.
	 */
	Handler dialogHandler = new GotoPayBankHandler(this);

	@Override
	public final MessageBuffer getBuffer(int requestId) {
		MessageBuffer msg = new MessageBuffer();
		switch (requestId) {
		case 0:
			// ////////////获取银行列表////////////
			msg.code = 0;
			msg.title = "https://api.service.example/cgi-bin/clappv1.0/cl_collect_banklist.cgi?ver=2.0&chv=9";
			break;
		case 1:
			// ////////////取历史银行卡列表////////////
			msg.code = 1;
			msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_collect_bank_history.cgi?op_type=1&ver=2.0&chv=9&req_text=";
			break;
		case 2: {
			// ////////////删除一个历史银行卡////////////
			msg.code = 1;
			msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_collect_bank_history.cgi?ver=2.0&chv=9&op_type=3&req_text=";
			// A null entry yields the endpoint with op_type=3 and no bank parameters.
			PayHistoryBank b = (PayHistoryBank) historyBankList.banks
					.get(selectedHistoryIndex);
			if (b != null) {
				msg.append("bank_type=");
				msg.append(b.bank_type);
				msg.append("&bank_id=");
				msg.append(b.bank_card_id);
			}
			break;
		}
		case 3:
			// ////////////获取省份列表////////////
			msg.code = 0;
			msg.title = "https://api.service.example/cgi-bin/clappv1.0/cl_collect_city_info.cgi?ver=2.0&chv=9";
			// query_type 1 asks for provinces and query_type 2 (request 4) asks for the cities of
			// provinceId.
			msg.append("&query_type=1");

			break;
		case 4:
			// ////////////获得城市列表////////////
			msg.code = 0;
			msg.title = "https://api.service.example/cgi-bin/clappv1.0/cl_collect_city_info.cgi?ver=2.0&chv=9";
			msg.append("&query_type=2");
			msg.append("&province_id=");
			msg.append(provinceId);
			break;
		case 5:
			// ////////////获取银行到账时间信息////////////
			msg.code = 0;
			msg.title = "https://api.service.example/cgi-bin/clappv1.0/cl_collect_banklist.cgi?ver=2.0&chv=9";
			msg.append("&op_type=1");
			msg.append("&bank_type=");
			// Asks for arrive-time options of the chosen collect bank; setMessage case 5 uses
			// real_pay_flag from the reply to offer or withhold same-day payment.
			msg.append(collectBankType);

			break;
		case 6:
			// ///////////////预支付/////////////////
			msg.code = 1;
			msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_balance_to_bank.cgi?&ver=2.0&chv=9&req_text=";

			msg.append("op_type=pre_pay"); //操作指令
			msg.append("&amount="); //金额
			// The yuan text the user typed is converted by AppUtils.yuanToFenPrecise before
			// sending; requests 7 and 10 convert the same text and parse it as an int.
			msg.append(AppUtils.yuanToFenPrecise(payAmountEdit.getText()
					.toString().trim()));
			msg.append("&bank_type="); //银行类型
			msg.append(collectBankType);
			msg.append("&pay_passwd="); //支付密码
			// encryptPasswd1 fills both the encrypted password and the time stamp, so time_stamp
			// must be read from the same PassWdEncUtil instance after the call.
			PassWdEncUtil p = new PassWdEncUtil();
			p.encryptPasswd1(payPasswordInput.getText().toString().trim());
			msg.append(p.getEncryptPasswd());
			msg.append("&time_stamp="); //时间戳
			msg.append(p.getTimeStamp());
			msg.append("&reach_time_type="); //到账时间类型
			// Any selected index other than 0 is sent as "1"; request 7 sends the raw index
			// instead, so the two agree only while the label has at most two items.
			if(arriveTimeLabel.getSelectedIndex()==0)
				msg.append("0");
			else
				msg.append("1");
			msg.append("&bank_user_name="); //银行用户名
			// Holder and branch names go through Uri.encode because they are free text inside the
			// request body; ids and digests are appended as they are.
			msg.append(Uri.encode(bankUserName));
			msg.append("&bank_id="); //银行帐号
			msg.append(bankId);
			msg.append("&bank_id_md5="); //银行账户MD5
			msg.append(bankIdMd5);
			msg.append("&mobile=");  //预留手机号码
			// mobile is left empty when there is no login.
			if (AppSession.getInstance().getLogin() != null)
				msg.append(AppSession.getInstance().getLogin().mobileno);

			// The same new-card versus history-card block appears in requests 6, 7 and 10, so a
			// change to one must be made in all three.
			if (payMode == 0) {
				if (hasProvince) {
					msg.append("&province_id="); //省份
					msg.append(provinceId);
					msg.append("&city_id="); //城市
					msg.append(cityId);
				} else
					msg.append("&province_id=&city_id="); //省份，城市

				if (hasBranch) {
					msg.append("&bank_branch_name="); //支行
					msg.append(Uri.encode(bankBranchName));
				} else
					msg.append("&bank_branch_name=");
				msg.append("&is_history_card=0");  //是否历史记录卡   1：历史记录卡；0：非历史卡
			}
			else {
				if (hasHistoryProvince) {
					msg.append("&province_id=");  //省份
					msg.append(historyProvinceId);
					msg.append("&city_id="); //城市
					msg.append(historyCityId);
				} else
					msg.append("&province_id=&city_id=");

				if (hasHistoryBranch) {
					msg.append("&bank_branch_name=");  //支行
					msg.append(Uri.encode(bankBranchName));
				} else
					msg.append("&bank_branch_name=");
				msg.append("&is_history_card=1");  //是否历史记录卡   1：历史记录卡；0：非历史卡
			}
			break;
		case 7:
			// ///////////////余额转账到银行/////////////////
			msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_balance_to_bank.cgi?&ver=2.0&chv=9&req_text=";

			// The body is collected in t and attached with setBuffer only at the end, so a break
			// before that point sends no body.
			StringBuffer t = new StringBuffer();

			t.append("token_id=");  //预支付票据
			t.append(bankPrePay.token_id);
			t.append("&bank_type=");  //银行类型
			t.append(collectBankType);
			t.append("&bank_user_name="); //银行用户姓名
			t.append(Uri.encode(bankUserName));
			t.append("&bank_id=");   //银行帐号
			t.append(bankId);
			t.append("&bank_id_md5=");  //银行账户MD5
			t.append(bankIdMd5);

			if (payMode == 0) {
				if (hasProvince) {
					t.append("&province_id="); //省份
					t.append(provinceId);
					t.append("&city_id="); //城市
					t.append(cityId);
				} else
					t.append("&province_id=&city_id="); //省份，城市

				if (hasBranch) {
					t.append("&bank_branch_name="); //支行
					t.append(Uri.encode(bankBranchName));
				} else
					t.append("&bank_branch_name=");
				t.append("&is_history_card=0"); //是否历史记录卡   1：历史记录卡；0：非历史卡
			} else {
				if (hasHistoryProvince) {
					t.append("&province_id=");  //省份
					t.append(historyProvinceId);
					t.append("&city_id="); //城市
					t.append(historyCityId);
				} else
					t.append("&province_id=&city_id=");

				if (hasHistoryBranch) {
					t.append("&bank_branch_name="); //支行
					t.append(Uri.encode(bankBranchName));
				} else
					t.append("&bank_branch_name=");
				t.append("&is_history_card=1");  //是否历史记录卡   1：历史记录卡；0：非历史卡
			}
			t.append("&mobile=");  //预留手机号码
			if (AppSession.getInstance().getLogin() != null)
				t.append(AppSession.getInstance().getLogin().mobileno);

			String memo = memoEditText.getText().toString().trim();  //备注
			if (memo == null || memo.length() == 0)
				t.append("&memo=");
			else
				t.append("&memo=" + Uri.encode(memo));
			
			t.append("&amount="); //金额
			// Integer.parseInt throws NumberFormatException unless the converted amount is a whole
			// number string.
			int pay_amount_int=Integer.parseInt(AppUtils.yuanToFenPrecise(payAmountEdit.getText().toString().trim()));
			t.append(pay_amount_int);

			t.append("&reach_time_type="); //到账时间类型
			// reach_time_type is the raw selected index: 0 for next day, 1 for same day.
			t.append(arriveTimeLabel.getSelectedIndex());

			t.append("&svr_fee="); //服务费
			int svr_fee_int=Integer.parseInt(AppUtils.yuanToFenPrecise(serviceFeeText.getText().toString().trim()));
			t.append(svr_fee_int);

			t.append("&pay_passwd="); //支付密码
			PassWdEncUtil p1 = new PassWdEncUtil();
			p1.encryptPasswd1(payPasswordInput.getText().toString().trim());
			t.append(p1.getEncryptPasswd());
			t.append("&time_stamp="); //时间戳
			t.append(p1.getTimeStamp());
			
			if(!signEnabled){
				msg.code = 2;
			}else{
				msg.code = 1;
			
				t.append("&signseq=");
				// The server is told which fields were signed, in this order; the signature source
				// below repeats this literal name list and then appends the values in the same
				// order with no separators.
				t.append("token_id|bank_type|bank_id|bank_id_md5|mobile|province_id|city_id|amount|reach_time_type|is_history_card|svr_fee");
	
				t.append("&signstr=");
				StringBuffer signseq=new StringBuffer("token_id|bank_type|bank_id|bank_id_md5|mobile|province_id|city_id|amount|reach_time_type|is_history_card|svr_fee");
				signseq.append(bankPrePay.token_id);
				signseq.append(collectBankType);
				signseq.append(bankId);
				signseq.append(bankIdMd5);
	
				if (AppSession.getInstance().getLogin() != null)
					signseq.append(AppSession.getInstance().getLogin().mobileno);
	
				// province_id and city_id values enter the signature source only when the matching
				// has-province flag is set, just as they are empty in the body otherwise.
				if (payMode == 0 && hasProvince) {
					signseq.append(provinceId);
					signseq.append(cityId);
				}
				else if (payMode == 1 && hasHistoryProvince) {
					signseq.append(historyProvinceId);
					signseq.append(historyCityId);
				}
				signseq.append(pay_amount_int);
				signseq.append(arriveTimeLabel.getSelectedIndex());
				// The is_history_card value is derived from payMode, giving "0" for a new card and
				// "1" for a history card.
				if(payMode == 0)
					signseq.append("0");
				else
					signseq.append("1");

				signseq.append(svr_fee_int);
				// The source string is Base64 encoded, then MD5 hashed, and the digest is signed
				// with the certificate named by the login's currentCertID.
				String digest = Md5Util.stringMd5(new Base64EncUtil()
						.base64Encode(signseq.toString()));
				// Unlike the mobile lookups above, this line reads getLogin() without a null
				// check, so signing needs a logged-in session.
				String cn = AppSession.getInstance().getLogin().currentCertID;
				String strCert = CertUtil.getInstance().genUserSig(cn, digest);
				
				// With no certificate signature the error text is stored in msg.message,
				// retryRunnable is scheduled one second later, and the break skips setBuffer so no
				// body is attached.
				if (strCert == null) {
					msg.message = this.getResources().getString(
							R.string.cert_error);
					netHelper.handler.postDelayed(retryRunnable, 1000);
					break;
				}
	
				t.append(strCert);
				t.append("&cn=");
				t.append(cn);
			}
			msg.setBuffer(t);
			break;
		case 8:
			// ///////////////取银信通银行列表////////////////////
			msg.code = 0;
			msg.title = "https://api.service.example/cgi-bin/clientv1.0/clpay_ydtbank_query.cgi?ver=2.0&chv=9";
			// Asks for banks usable for charging, including fast-pay cards and unbound ones
			// (charge_fastpay=1, unbind_flag=1).
			msg.append("&query_type=CHARGE");
			msg.append("&charge_fastpay=1&unbind_flag=1");
			break;

		case 9:
			// ////////////提交数据以获取短信验证码///////////////////
			Bank b = (Bank) ydtBankQuery.banks.get(ydtBankLabel
					.getSelectedIndex());
			bankCode = b.code;
			msg.code = 1;

			StringBuffer t1 = new StringBuffer();
			
			// Unbound fast-pay cards send business type 3 with card number and phone;
			// FASTPAY_DEBIT sends business type 5; every other type goes to the preprocessing
			// endpoint instead.
			if("FASTPAY_DEBIT_UNBIND".equals(b.type) || "FASTPAY_CREDIT_UNBIND".equals(b.type)){
				businessType="3";
				String bankCardNo = cardNoEdit.getText().toString().trim();
				String bankPhone = cardPhoneEdit.getText().toString().trim();
				msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_fast_charge_req.cgi?ver=2.0&chv=9&req_text=";
				
				// p is the BCD-encoded time stamp, then a fixed constant, then the encrypted
				// password; requests 10 and 12 build p the same way.
				t1.append("p=");
				String pass1 = payPasswordInput.getText().toString();
				PassWdEncUtil p2 = new PassWdEncUtil();
				p2.encryptPasswd(pass1);
				String timeStp = p2.getTimeStamp();
				String enTimeStp = new BCDEncUtil().BcdEncode(timeStp);
				String encPwd1 = p2.getEncryptPasswd();
				t1.append(enTimeStp);
				t1.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
				t1.append(encPwd1);

				t1.append("&business_type="); //业务类型 
				t1.append("3");
				t1.append("&bank_card_id=");   //银行卡号
				t1.append(bankCardNo);
				t1.append("&mobile="); //银行预留手机号码
				t1.append(bankPhone);
			} else if("FASTPAY_DEBIT".equals(b.type)){
				businessType="5";
				msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_fast_charge_req.cgi?ver=2.0&chv=9&req_text=";
				
				t1.append("p=");
				String pass1 = payPasswordInput.getText().toString();
				PassWdEncUtil p2 = new PassWdEncUtil();
				p2.encryptPasswd(pass1);
				String timeStp = p2.getTimeStamp();
				String enTimeStp = new BCDEncUtil().BcdEncode(timeStp);
				String encPwd1 = p2.getEncryptPasswd();
				t1.append(enTimeStp);
				t1.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
				t1.append(encPwd1);
			} else {
				msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_ydtchong_preproc.cgi?ver=2.0&chv=9&req_text=";
				
				t1.append("p=");
				String pass1 = payPasswordInput.getText().toString();
				PassWdEncUtil p2 = new PassWdEncUtil();
				// This branch encrypts with encryptPasswd1 while the two fast-pay branches use
				// encryptPasswd.
				p2.encryptPasswd1(pass1);
				String timeStp = p2.getTimeStamp();
				String enTimeStp = new BCDEncUtil().BcdEncode(timeStp);
				String encPwd1 = p2.getEncryptPasswd();
				t1.append(enTimeStp);
				t1.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
				t1.append(encPwd1);
			}
			
			t1.append("&amount=");
			// The amount charged is the transfer amount plus the service fee, added by
			// MoneyMath.add2 as a double; for example a result of 101.5 becomes the string "101.5"
			// through Double.toString before the fen conversion.
			double fee = MoneyMath.add2(payAmountEdit.getText().toString().trim(),
					serviceFeeText.getText().toString().trim());
			String fee_fen = AppUtils.yuanToFenPrecise(Double.toString(fee));
			t1.append(fee_fen);

			t1.append("&bank_type=");
			// bank_type is the selected bank's code, which was also saved in bankCode so the reply
			// handler can store it in ydtPrepay.
			t1.append(b.code);
			msg.setBuffer(t1);

			break;
		case 10: {
			// //////////////提交银信通转账////////////////
			msg.code = 1;
			msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_ydt_to_bank.cgi?&ver=2.0&chv=9&req_text=";
			// p is built as in request 9, and enTimeStp and encPwd1 are kept because the signature
			// source below must contain the same values.
			msg.append("p=");

			PassWdEncUtil p2 = new PassWdEncUtil();
			p2.encryptPasswd(payPasswordInput.getText().toString());
			String timeStp = p2.getTimeStamp();
			String enTimeStp = new BCDEncUtil().BcdEncode(timeStp);
			String encPwd1 = p2.getEncryptPasswd();
			msg.append(enTimeStp);
			msg.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
			msg.append(encPwd1);

			msg.append("&token_id="); //预支付票据
			msg.append(bankPrePay.token_id);
			msg.append("&collect_bank_type="); //银行类型
			msg.append(collectBankType);
			msg.append("&bank_user_name="); //银行持卡人名字
			msg.append(Uri.encode(bankUserName));
			msg.append("&bank_id=");   //银行账号
			msg.append(bankId);
			msg.append("&bank_id_md5=");
			msg.append(bankIdMd5);
			if (payMode == 0) {
				if (hasProvince) {
					msg.append("&province_id="); //省份
					msg.append(provinceId);
					msg.append("&city_id="); //城市
					msg.append(cityId);
				} else
					msg.append("&province_id=&city_id=");

				if (hasBranch) {
					msg.append("&bank_branch_name="); //支行
					msg.append(Uri.encode(bankBranchName));
				} else
					msg.append("&bank_branch_name=");
				msg.append("&is_history_card=0"); //是否历史记录卡   1：历史记录卡；0：非历史卡
			} else {
				if (hasHistoryProvince) {
					msg.append("&province_id="); //省份
					msg.append(historyProvinceId);
					msg.append("&city_id="); //城市
					msg.append(historyCityId);
				} else
					msg.append("&province_id=&city_id=");

				if (hasHistoryBranch) {
					msg.append("&bank_branch_name="); //支行
					msg.append(Uri.encode(bankBranchName));
				} else
					msg.append("&bank_branch_name=");
				msg.append("&is_history_card=1"); //是否历史记录卡   1：历史记录卡；0：非历史卡
			}
			msg.append("&mobile="); //预留手机号
			if (AppSession.getInstance().getLogin() != null)
				msg.append(AppSession.getInstance().getLogin().mobileno);

			String memo1 = memoEditText.getText().toString().trim();
			if (memo1 == null || memo1.length() == 0)
				msg.append("&memo="); //备注
			else
				msg.append("&memo=" + Uri.encode(memo1)); 

			msg.append("&amount=");  //金额
			int pay_amount_int2=Integer.parseInt(AppUtils.yuanToFenPrecise(payAmountEdit.getText().toString().trim()));
			msg.append(Integer.toString(pay_amount_int2));

			msg.append("&reach_time_type="); //到账时间类型
			msg.append(Integer.toString(arriveTimeLabel.getSelectedIndex()));

			msg.append("&svr_fee="); //服务费
			int svr_fee_int2=Integer.parseInt(AppUtils.yuanToFenPrecise(serviceFeeText.getText().toString().trim()));
			msg.append(Integer.toString(svr_fee_int2));

			// ydt_sign is an MD5 over key=value pairs joined with "&", with keys in alphabetical
			// order; the holder name is appended without Uri.encode here although the body sends
			// it encoded.
			msg.append("&ydt_sign=");  //银信通md5签名，用key=value&key=value这种格式拼接
			StringBuffer t2 = new StringBuffer();

			t2.append("amount=");   //金额
			t2.append(pay_amount_int2);
			t2.append("&bank_id=");  //银行帐号
			t2.append(bankId);
			t2.append("&bank_id_md5=");  //银行帐号MD5
			t2.append(bankIdMd5);
			t2.append("&bank_user_name="); //银行用户名
			t2.append(bankUserName);
			t2.append("&collect_bank_type="); //银行类型
			t2.append(collectBankType);
			t2.append("&reach_time_type="); //到账时间类型
			t2.append(arriveTimeLabel.getSelectedIndex());
			t2.append("&svr_fee=");   //服务费
			t2.append(svr_fee_int2);
			t2.append("&token_id=");  //预支付票据
			t2.append(bankPrePay.token_id);

			Md5EncUtil m = new Md5EncUtil();
			Object[] signSrcLog = { "ydtMd5Sign sign src = ", t2 };
			// The MD5 is keyed by the login's trans_seq, which must parse as an int or
			// Integer.parseInt throws.
			int uvint = Integer.parseInt(AppSession.getInstance().getLogin().trans_seq);
			m.encryptMd5(uvint, t2.toString());
			String md5Sign = m.getMd5Sign();
			Object[] signMd5Log = { "ydtMd5Sign sign md5 = ", md5Sign };
			msg.append(md5Sign);
			
			msg.append("&bank_type=");
			msg.append(ydtPrepay.bank_type);
			msg.append("&bank_data=");
			msg.append(Uri.encode(ydtPrepay.bank_data));
			msg.append("&pay_type=");
			msg.append(ydtPrepay.pay_type);
			msg.append("&request_text=");
			msg.append(ydtPrepay.request_text);
			msg.append("&bank_sign=");
			msg.append(ydtPrepay.bank_sign);
			msg.append("&verify_code=");   //  短信验证码
			msg.append(verifyCodeEdit.getText().toString().trim());

			msg.append("&confirm_url=");
			msg.append(ydtPrepay.confirm_url);
			msg.append("&transaction_id=");
			msg.append(ydtPrepay.transaction_id);
			
			// With signing off the body is already complete, so breaking here sends everything
			// except signseq, signstr and cn.
			if(!signEnabled){
				msg.code = 2;
				break;
			}
			
			msg.code = 1;
			msg.append("&signseq=");								//签名
			msg.append("sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");

			msg.append("&signstr=");
			// The signature source is the literal field list followed by sp_id (bargainor_id),
			// request_text, purchaser_id, the full p value, the verify code, pay_type and
			// bank_type, in the order the list names them.
			StringBuffer signseq=new StringBuffer("sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");
			signseq.append(ydtPrepay.bargainor_id);
			signseq.append(ydtPrepay.request_text);
			signseq.append(ydtPrepay.purchaser_id);
			signseq.append(enTimeStp);
			signseq.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
			signseq.append(encPwd1);
			signseq.append(verifyCodeEdit.getText().toString().trim());
			signseq.append(ydtPrepay.pay_type);
			signseq.append(ydtPrepay.bank_type);
			
			String digest = Md5Util.stringMd5(new Base64EncUtil()
					.base64Encode(signseq.toString()));
			
			String cn = AppSession.getInstance().getLogin().currentCertID;
			String strCert = CertUtil.getInstance().genUserSig(cn, digest);

			// On failure the error text is stored and a retry is scheduled as in request 7; the
			// parameters appended so far stay in the message.
			if (strCert == null) {
				msg.message = this.getResources()
						.getString(R.string.cert_error);
				netHelper.handler.postDelayed(retryRunnable, 1000);
				break;
			}
			msg.append(strCert);
			
			msg.append("&cn=");
			msg.append(cn);
			break;
		}
		case 11:
			// /////////////////////重发短信请求////////////////////////
			msg.code = 1;
			// Asks for the SMS verify code to be sent again, reusing only fields from the request
			// 9 reply.
			msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_ydtchong_resndsms.cgi?ver=2.0&chv=9&req_text=";

			StringBuffer t8 = new StringBuffer();

			t8.append("bank_type=");
			t8.append(ydtPrepay.bank_type);
			t8.append("&bank_data=");
			t8.append(Uri.encode(ydtPrepay.bank_data));
			t8.append("&pay_type=");
			t8.append(ydtPrepay.pay_type);
			t8.append("&request_text=");
			t8.append(ydtPrepay.request_text);
			t8.append("&bank_sign=");
			t8.append(ydtPrepay.bank_sign);
			t8.append("&transaction_id=");
			t8.append(ydtPrepay.transaction_id);
			t8.append("&bargainor_id=");
			t8.append(ydtPrepay.bargainor_id);
			msg.setBuffer(t8);
			break;
		case 12:
			// ///////////////提交充值的信息/////////////////
			msg.code = 1;
			
			// The bank is looked up again from the current label selection, so changing the ydt
			// bank between requests 9 and 12 makes this choice differ from the one request 9 used.
			Bank b2 = (Bank) ydtBankQuery.banks.get(ydtBankLabel.getSelectedIndex());
				
			PassWdEncUtil p3 = new PassWdEncUtil();
			p3.encryptPasswd(payPasswordInput.getText().toString());
			String timeStp2 = p3.getTimeStamp();
			String enTimeStp2 = new BCDEncUtil().BcdEncode(timeStp2);
			String encPwd12 = p3.getEncryptPasswd();
			
			StringBuffer t3 = new StringBuffer();
			
			// Every fast-pay type, bound or unbound, goes to the fast-charge verify endpoint; all
			// other types go to the charge processing endpoint.
			if ("FASTPAY_DEBIT".equals(b2.type) || "FASTPAY_DEBIT_UNBIND".equals(b2.type) || "FASTPAY_CREDIT_UNBIND".equals(b2.type)){
				msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_fast_charge_verify.cgi?ver=2.0&chv=9&req_text=";

				t3.append("token="); //返回的token
				t3.append(ydtPrepay.token);
				t3.append("&p=");        //支付密码
				t3.append(enTimeStp2);
				t3.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
				t3.append(encPwd12);
				t3.append("&bank_type=");  //银行id
				t3.append(ydtPrepay.bank_type);
				t3.append("&verify_code=");   //验证码
				t3.append(verifyCodeEdit.getText().toString().trim());
				t3.append("&business_type="); //业务类型
				t3.append(ydtPrepay.business_type);
				t3.append("&transaction_id=");   //请求验证码时返回
				t3.append(ydtPrepay.transaction_id);
				t3.append("&mobile=");
				t3.append(ydtPrepay.mobile);   //预留手机号
				t3.append("&auth_params=");
				t3.append(ydtPrepay.auth_params);
				
				t3.append("&bind_flag=");
				t3.append(bindCheckBox.isChecked()?"1":"0");
				// exten_params is sent only when the request 9 reply carried it.
				if(ydtPrepay.exten_params != null){
					t3.append("&exten_params=");
					t3.append(ydtPrepay.exten_params);
				}
				

				if(!signEnabled){
					msg.code = 2;
				} else {
					// Without a current certificate id no signature parameters are added, and code
					// stays 1 even though signing is on.
					if (AppSession.getInstance().getLogin().currentCertID != null){
						t3.append("&cn=");
						t3.append(AppSession.getInstance().getLogin().currentCertID);
	
						t3.append("&signseq=");
						t3.append("uin|p|verify_code|business_type|transaction_id");
						t3.append("&signstr=");
						StringBuffer fastSignseq=new StringBuffer("uin|p|verify_code|business_type|transaction_id");
	
						// The uin value in the signature source is the session's transaction
						// sequence, followed by the full p value, the verify code, business_type
						// and transaction_id.
						fastSignseq.append(AppSession.getInstance().getTransSeq());
						fastSignseq.append(enTimeStp2);
						fastSignseq.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
						fastSignseq.append(encPwd12);
						fastSignseq.append(verifyCodeEdit.getText().toString().trim());
						fastSignseq.append(ydtPrepay.business_type);
						fastSignseq.append(ydtPrepay.transaction_id);
	
						Object[] signseqLog = { "signseq ---->", fastSignseq.toString() };
						String base64_str = new Base64EncUtil().base64Encode(fastSignseq.toString());
						Object[] base64Log = { "base64_str ---->",base64_str };
						String md5_str = Md5Util.stringMd5(base64_str);
						Object[] md5Log = { "md5_str ---->",md5_str };
						String cert_str=CertUtil.getInstance().genUserSig(AppSession.getInstance().getLogin().currentCertID,md5_str);
						Object[] certLog = { "cert_str ---->",cert_str };
						
						// This break leaves the switch before setBuffer, so the body is dropped;
						// unlike requests 7 and 10, no retry is scheduled.
						if (cert_str == null) {
							msg.message = this.getResources()
									.getString(R.string.cert_error);							
							break;
						}
						t3.append(cert_str);	
					}
				}
			}else{ 
				msg.title = "https://api.service.example/cgi-bin/clientv1.0/cl_ydtchong_proc.cgi?ver=2.0&chv=9&req_text=";
	
				t3.append("p=");   //支付密码
				t3.append(enTimeStp2);
				t3.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
				t3.append(encPwd12);
				t3.append("&tm=");   //时间戳
				// tm repeats the BCD-encoded time stamp that also starts the p value.
				t3.append(enTimeStp2);

				t3.append("&bank_type=");
				t3.append(ydtPrepay.bank_type);
				t3.append("&bank_data=");
				t3.append(Uri.encode(ydtPrepay.bank_data));
				t3.append("&pay_type=");
				t3.append(ydtPrepay.pay_type);
				t3.append("&request_text=");
				t3.append(ydtPrepay.request_text);
				t3.append("&bank_sign=");
				t3.append(ydtPrepay.bank_sign);
				t3.append("&verify_code=");		//  短信验证码
				t3.append(verifyCodeEdit.getText().toString().trim());
				t3.append("&confirm_url=");
				t3.append(ydtPrepay.confirm_url);
				t3.append("&transaction_id=");
				t3.append(ydtPrepay.transaction_id);
				
				if(!signEnabled){
					msg.code = 2;
				} else {
	
					if (AppSession.getInstance().getLogin().currentCertID != null){
						t3.append("&cn=");
						t3.append(AppSession.getInstance().getLogin().currentCertID);
						
						t3.append("&signseq=");		//签名
						t3.append("sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");
	
						t3.append("&signstr=");
						StringBuffer ydtSignseq=new StringBuffer("sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");
						
						ydtSignseq.append(ydtPrepay.bargainor_id);
						ydtSignseq.append(ydtPrepay.request_text);
						ydtSignseq.append(ydtPrepay.purchaser_id);
						ydtSignseq.append(enTimeStp2);
						ydtSignseq.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
						ydtSignseq.append(encPwd12);
						ydtSignseq.append(verifyCodeEdit.getText().toString().trim());
						ydtSignseq.append(ydtPrepay.pay_type);
						ydtSignseq.append(ydtPrepay.bank_type);
						
						Object[] signseqLog = { "signseq ---->",ydtSignseq.toString() };
						String base64_str = new Base64EncUtil().base64Encode(ydtSignseq.toString());
						Object[] base64Log = { "base64_str ---->",base64_str };
						String md5_str = Md5Util.stringMd5(base64_str);
						Object[] md5Log = { "md5_str ---->",md5_str };
						String cert_str=CertUtil.getInstance().genUserSig(AppSession.getInstance().getLogin().currentCertID,md5_str);
						Object[] certLog = { "cert_str ---->",cert_str };
						
						if (cert_str == null) {
							msg.message = this.getResources()
									.getString(R.string.cert_error);							
							break;
						}
	
						t3.append(cert_str);
					}
				}
			}
			msg.setBuffer(t3);
			break;
		}
		return msg;
	}

	@Override
	public final void setMessage(int responseId, String response) {
		if (response == null) {
			Object[] logArgs = { "recieved is null! ERROR!" };
		}
		switch (responseId) {
		case 0:
			// ////////////获取银行列表////////////
			try {
				payBankList = new Cl_Query_Pay_Banklist();
				XmlResponseParser.parse(payBankList, response);

				if (AppUtils.handleRetCode(context, payBankList)) {
					// The raw reply is cached and the config version saved, so the next onCreate
					// reads the bank list from disk until isConfigChanged reports a new version.
					AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "pay_banklist",
							response);

					if (AppSession.getInstance().getLogin() != null)
						AppUtils.saveConfVer(this, "COLLECTBANK");

					fillPayBankNames();
					
					// The province list is always loaded after a fresh bank list, from cache or by
					// request 3.
					loadProvinceList();
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 1:
			// ////////////取历史银行卡列表////////////
			try {
				historyBankList = new Cl_Query_Pay_History_Banklist();
				XmlResponseParser.parse(historyBankList, response);

				if (AppUtils.handleRetCode(context, historyBankList)) {
					// An empty history list shows a dialog whose OK and cancel listeners decide
					// what happens next, and returns without building names.
					if (historyBankList == null
							|| historyBankList.banks == null
							|| historyBankList.banks.size() == 0) {
						AlertDialog myalertdialog = new AlertDialog.Builder(
								context)
								.setTitle(R.string.reminder)
								.setMessage(
										R.string.gotopaybank_no_historycard_msg)
								.setPositiveButton(R.string.ok,
										new GotoPayBankRetryDialogListener(this))
								.setOnCancelListener(
										new GotoPayBankCancelListener(this))
								.create();
						myalertdialog.show();
						return;
					}

					int size = historyBankList.banks.size();
					historyBankNames = new Vector();
					for (int i = 0; i < size; i++) {
						PayHistoryBank historyBank = (PayHistoryBank) historyBankList.banks
								.get(i);
						// Each name is bank name, the card tail text, the last four characters of
						// the card id and ")"; for a card id ending in "1234" the name ends in
						// "1234)". The card id must have at least four characters.
						String bindNo = historyBank.bank_card_id;
						historyBankNames
								.add(historyBank.bank_name
										+ getResources().getString(
												R.string.card_tail)
										+ bindNo
												.substring(
														bindNo.length() - 4,
														bindNo.length()) + ")");

					}

					if (historyBankLabel != null)
						historyBankLabel.setSelectedIndex(0);
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 2:
			// ////////////删除一个历史银行卡////////////
			try {
				BaseModel baseModel = new BaseModel();
				XmlResponseParser.parse(baseModel, response);
				if (AppUtils.handleRetCode(context, baseModel)) {
					// Both parallel lists drop the deleted entry so that label indexes keep
					// matching bank indexes.
					historyBankNames.removeElementAt(selectedHistoryIndex);
					historyBankList.banks.remove(selectedHistoryIndex);

					// The label selection is moved so it still points at the same card: deleting
					// index 2 with selection 3 gives 2, with selection 1 keeps 1, and deleting
					// index 0 with selection 0 gives 0 because 0 - 1 is negative.
					int index = 0;
					if (this.historyBankLabel.getSelectedIndex() < selectedHistoryIndex)
						index = this.historyBankLabel.getSelectedIndex();
					else if (this.historyBankLabel.getSelectedIndex() - 1 >= 0)
						index = this.historyBankLabel.getSelectedIndex() - 1;
					this.historyBankLabel.setSelectedIndex(index);

					selectedHistoryIndex = -1;

					AlertDialog myalertdialog = new AlertDialog.Builder(context).setTitle(R.string.reminder).setMessage(R.string.message_delete_success).setPositiveButton(R.string.ok, new GotoPayBankEmptyClickListener(this)).create();
					myalertdialog.show();
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 3:
			// ////////////获取省份列表////////////
			try {
				provinceList = new Cl_Query_Bank_ProvinceList();
				XmlResponseParser.parse(provinceList, response);
				if (AppUtils.handleRetCode(context, provinceList)) {
					AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "bank_province_list", response);
					if(AppSession.getInstance().getLogin()!=null)
						AppUtils.saveConfVer(this,"COLLECTCITY");
					fillProvinceNames();
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 4:
			// ////////////获得城市列表////////////
			try {
				cityList = new Cl_Query_Bank_CityList();
				XmlResponseParser.parse(cityList, response);

				if (AppUtils.handleRetCode(context, cityList)) {
					// Each province's cities are cached in their own file named with the province
					// id.
					AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "bank_city_list_"+provinceId, response);
					if(AppSession.getInstance().getLogin()!=null)
						AppUtils.saveConfVer(this,"COLLECTCITY");
					showCityDialog();
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 5:
			// ////////////获取银行到账时间信息////////////
			try {
				bankPayTime = new BankPayTime();
				XmlResponseParser.parse(bankPayTime, response);
				if (AppUtils.handleRetCode(context, bankPayTime)) {
					// When the bank supports same-day payment both options are offered and the
					// same-day one (index 1) is preselected; otherwise only the next-day option,
					// index 0, remains.
					if ("1".equals(bankPayTime.real_pay_flag)) {
						String[] paymethod_list = {
								context.getResources()
										.getString(
												R.string.gotopaybank_arrive_time_second_day),
								context.getResources().getString(
										R.string.gotopaybank_arrive_time_today)
										+ "\n" + arriveTodayText };
						arriveTimeLabel.setItems(paymethod_list);
						arriveTimeLabel.setSelectedIndex(1);
					} else {
						String[] paymethod_list = { 
								context.getResources()
								.getString(
										R.string.gotopaybank_arrive_time_second_day) };
						arriveTimeLabel.setItems(paymethod_list);
					}
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 6:
			// ///////////////预支付/////////////////
			try {
				bankPrePay = new BankPrePay();
				XmlResponseParser.parse(bankPrePay, response);

				if (AppUtils.handleRetCode(context, bankPrePay)) {
					// A successful prepay moves from page 2 to page 3.
					fillInfoLayout2.setVisibility(View.GONE);
					fillInfoLayout3.setVisibility(View.VISIBLE);

					// The server's fee replaces the displayed service fee, and the total below is
					// computed from it.
					if (bankPrePay.svr_fee != null)
						serviceFeeText.setText(AppUtils.formatAmount(
								bankPrePay.svr_fee, 0));

					String amount = payAmountEdit.getText().toString().trim();
					String fee = Double.toString(MoneyMath.add2(amount,
							serviceFeeText.getText().toString()));

					// Only for payment from balance, the total of amount plus fee is compared with
					// the formatted balance, and a hint is shown when the total is greater.
					if (this.payMethodLabel.getSelectedIndex() == 0) {
						String balance = AppSession.getInstance().getLogin().balance;

						if (AppUtils.isAmountGreater(fee, AppUtils.formatAmount(balance, 0))) {
							String tips = this.getResources().getString(
									R.string.gotopaybank_balance_not_enough);
							// The span starts right after the fixed tip text, so only the balance
							// appended after it is coloured; with a 10-character tip and "5.00"
							// the span covers characters 10 to 14.
							int tipsLength = tips.length();
							tips += AppUtils.formatAmount(balance, 0);

							confirmHintText.setText(tips, BufferType.SPANNABLE);
							Spannable sp = (Spannable) confirmHintText
									.getText();
							sp.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.money_color)),
									tipsLength, sp.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 7:
			// ///////////////余额转账到银行/////////////////
			try {
				Confirm_Transfer_Result transfer_result = new Confirm_Transfer_Result();
				XmlResponseParser.parse(transfer_result, response);
				if (AppUtils.handleRetCode(context, transfer_result)) {
					// The cached session balance is updated only when the reply carries one.
					if (transfer_result.balance != null) {
						// /////////////如果返回了余额，则更新账户余额/////////////
						AppSession.getInstance().getLogin().balance = transfer_result.balance;
						AppSession.getInstance().getLogin().lm_time = transfer_result.lm_time;
					}
					Intent intent = new Intent(this, PaySuccessActivity.class);
					intent.putExtra("from",
							"com.gardatec.android.GotoPayBankActivity");
					// Selection 0 reports arrival in more than one day; any other selection
					// reports arrival today.
					String info = arriveTimeLabel.getSelectedIndex() == 0 ? String.format(
							getResources().getString(
									R.string.gotopaybank_pay_success),
							getResources().getString(
									R.string.gotopaybank_morethan_one_day))
							: String.format(
									getResources().getString(
											R.string.gotopaybank_pay_success),
									getResources().getString(
											R.string.gotopaybank_today));
					intent.putExtra("pay_info", info);
					startActivity(intent);
					finish();
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 8:
			// ///////////////取银信通银行列表////////////////////
			try {
				ydtBankQuery = new Clpay_Ydtbank_Query();
				XmlResponseParser.parse(ydtBankQuery, response);
				if (AppUtils.handleRetCode(context, ydtBankQuery)) {
					// Names are filled before the empty check, so the label shows the placeholder
					// entry when no bank comes back.
					this.fillYdtBankNames();

					if (ydtBankQuery.banks == null
							|| ydtBankQuery.banks.size() == 0) {
						AlertDialog myalertdialog = new AlertDialog.Builder(
								context)
								.setTitle(R.string.rechargeydt_alerttitle)
								.setMessage(R.string.paycenter_noydt)
								.setPositiveButton(
										R.string.ok,
										new GotoPayBankIgnoreClickListener(this))
								.create();
						myalertdialog.show();
						// The no-bank dialog cannot be dismissed with Back; only its OK listener
						// closes it.
						myalertdialog.setCancelable(false);
					}
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 9:
			// ////////////提交数据以获取短信验证码///////////////////
			try {
				ydtPrepay = new Ydt_Prepay();
				XmlResponseParser.parse(ydtPrepay, response);
				if (AppUtils.handleRetCode(context, ydtPrepay)) {
						// These two values come from request 9's own input rather than the reply,
						// so request 12 can send them from ydtPrepay.
						ydtPrepay.bank_type=bankCode;
						ydtPrepay.business_type=businessType;
					// A successful SMS request moves from page 3 to the verify-code page 4.
					fillInfoLayout3.setVisibility(View.GONE);
					fillInfoLayout4.setVisibility(View.VISIBLE);
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 10:
			// //////////////提交银信通转账////////////////
			try {
				Clpay_Exec_Balance clpayExeBalance = new Clpay_Exec_Balance();
				XmlResponseParser.parse(clpayExeBalance, response);
				if (AppUtils.handleRetCode(context, clpayExeBalance)) {
					if (clpayExeBalance.balance != null) {
						// /////////////如果返回了余额，则更新账户余额/////////////
						AppSession.getInstance().getLogin().balance = clpayExeBalance.balance;
						AppSession.getInstance().getLogin().lm_time = clpayExeBalance.lm_time;
					}
					Intent intent = new Intent(this, PaySuccessActivity.class);
					intent.putExtra("from",
							"com.gardatec.android.GotoPayBankActivity");
					String info = this.arriveTimeLabel.getSelectedIndex() == 0 ? String
							.format(getResources().getString(
									R.string.gotopaybank_pay_success),
									getResources()
											.getString(
													R.string.gotopaybank_morethan_one_day))
							: String.format(
									getResources().getString(
											R.string.gotopaybank_pay_success),
									getResources().getString(
											R.string.gotopaybank_today));
					intent.putExtra("pay_info", info);
					startActivity(intent);
					finish();
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 11:
			// /////////////////////重发短信请求////////////////////////
			try {
				BaseModel baseModel = new BaseModel();
				XmlResponseParser.parse(baseModel, response);
				// The result is only reported through handleRetCode; the page does not change.
				AppUtils.handleRetCode(context, baseModel);
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 12:
			// ///////////////提交充值的信息/////////////////
			try {
				Clpay_Exec_Balance pay_Exec_Balance = new Clpay_Exec_Balance();
				XmlResponseParser.parse(pay_Exec_Balance, response);
				
				if (AppUtils.handleRetCode(context, pay_Exec_Balance)) {
					if (pay_Exec_Balance.balance != null) {
						// /////////////如果返回了余额，则更新账户余额/////////////
						AppSession.getInstance().getLogin().balance = pay_Exec_Balance.balance;
						AppSession.getInstance().getLogin().lm_time = pay_Exec_Balance.lm_time;
					}
					// 充值成功后继续提交转账
					showProgressForResult(
							7,
							R.string.gotopay_progress);
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		}
	}

	/**
	 * Tries the cached province list first while the COLLECTCITY config is unchanged; a cache that
	 * fails to parse resets provinceList to null. Request 3 is sent only when provinceList is
	 * still null, so a list kept from an earlier load also prevents a fetch.
	 */
	private void loadProvinceList(){
			if (!AppUtils.isConfigChanged(this, "COLLECTCITY")) {
				Object[] logArgs = { "will read credit card banklist data from cache" };
				String data = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/",
						"bank_province_list");
				if (data != null && data.length() > 0) {
					try {
						provinceList = new Cl_Query_Bank_ProvinceList();
						XmlResponseParser.parse(provinceList, data);
						fillProvinceNames();
					} catch (Exception e) {
						provinceList = null;
						e.printStackTrace();
					}
				}
			}
			if (provinceList == null) {
				showProgressForResult(3,
						R.string.bank_info_progress);

			}
	}
	/**
	 * Turns payBankList into label items in list order so a label index equals a bank index; an
	 * empty list gives one placeholder item and a bank with a blank name shows the placeholder
	 * text.
	 */
	private void fillPayBankNames() {
		String[] paybanklist_arr = null;
		if (payBankList == null || payBankList.banks == null
				|| payBankList.banks.size() == 0){
			paybanklist_arr = new String[1];
			paybanklist_arr[0]=getResources().getString(R.string.gotopay_arraynull);
		}else {
	
			int size = payBankList.banks.size();
			paybanklist_arr = new String[size];
			for (int i = 0; i < size; i++) {
				PayBank pb = (PayBank) payBankList.banks.get(i);
				if (pb.bank_name == null || pb.bank_name.length() == 0)
					paybanklist_arr[i] = getResources().getString(R.string.gotopay_arraynull);
				else
					paybanklist_arr[i] = pb.bank_name;
			}
		}

		if (bankLabel != null)
			bankLabel.setItemsAndNotify(paybanklist_arr);
	}

	/**
	 * Same mapping as fillPayBankNames for provinces: index i of the label is province i, with a
	 * placeholder for an empty list or a blank name.
	 */
	private void fillProvinceNames() {
		String[] provinceList_arr = null;
		if (provinceList == null || provinceList.provinceList == null
				|| provinceList.provinceList.size() == 0){
			provinceList_arr = new String[1];
			provinceList_arr[0]=getResources().getString(R.string.gotopay_arraynull);
		}else {

			int size = provinceList.provinceList.size();
			provinceList_arr = new String[size];
			for (int i = 0; i < size; i++) {
				Cl_Query_Bank_ProvinceList.Province province = (Cl_Query_Bank_ProvinceList.Province) provinceList.provinceList
						.get(i);
				if (province.province_name == null
						|| province.province_name.length() == 0)
					provinceList_arr[i] = getResources().getString(R.string.gotopay_arraynull);
				else
					provinceList_arr[i] = province.province_name;
			}
		}

		if (locationLabel != null)
			locationLabel.setItemsAndNotify(provinceList_arr);
	}

	/**
	 * Fetches the history cards by request 1 when none are loaded yet; otherwise re-selects the
	 * current index to refresh the label.
	 */
	protected final void showHistoryBanks() {
		if (historyBankNames == null || historyBankNames.size() == 0)
			showProgressForResult(
					1,
					R.string.gotopaybank_query_history_progress);
		else {
			this.historyBankLabel.setSelectedIndex(this.historyBankLabel
					.getSelectedIndex());
		}
	}

	/**
	 * Builds cityNames from cityList, with the same placeholder rules as the other lists, and
	 * shows them as a single-choice dialog with the first city preselected.
	 */
	protected final void showCityDialog() {
		if (cityList == null || cityList.cityList == null
				|| cityList.cityList.size() == 0) {
			cityNames = new String[1];
			cityNames[0]= getResources().getString(R.string.gotopay_arraynull);
		} else {
			int size = cityList.cityList.size();
			cityNames = new String[size];
			for (int i = 0; i < size; i++) {
				Cl_Query_Bank_CityList.City city = (Cl_Query_Bank_CityList.City) cityList.cityList
						.get(i);
				if (city.city_name == null || city.city_name.length() == 0)
					cityNames[i] = getResources().getString(R.string.gotopay_arraynull);
				else
					cityNames[i] = city.city_name;
			}
		}

		AlertDialog myalertdialog = new AlertDialog.Builder(context)
				.setTitle(R.string.gotopaybank_location_choose)
				.setSingleChoiceItems(cityNames, 0,
						new GotoPayBankCityListener(this))
				.setNegativeButton(R.string.cancel,
						new GotoPayBankCityConfirmListener(this))
				.setOnCancelListener(new GotoPayBankCityCancelListener(this))
				.create();
		myalertdialog.show();
	}

	/**
	 * Label items are "name" plus the card tail text, the card tail and ")", or just the name when
	 * card_tail is null. The text before the first "(" is coloured blue and the rest
	 * money-coloured, only when "(" is not the first character. It then shows or hides the
	 * card-number and phone inputs according to the selected bank's type.
	 */
	protected final void fillYdtBankNames() {
		String[] ydt_banks=null;
		
		if(ydtBankQuery == null || ydtBankQuery.banks == null || ydtBankQuery.banks.size() == 0){
			ydt_banks = new String[1];
			ydt_banks[0]=getResources().getString(R.string.gotopay_arraynull);
		}else{
			ydt_banks = new String[ydtBankQuery.banks.size()];
			for (int i = 0; i < ydt_banks.length; i++) {
				String s = ((Bank) ydtBankQuery.banks.get(i)).card_tail;
				if(s != null){
					ydt_banks[i] = ((Bank) ydtBankQuery.banks.get(i)).name + this.getResources().getString(
							R.string.card_tail)+ s + ")";
				}else{
					ydt_banks[i] = ((Bank) ydtBankQuery.banks.get(i)).name;
				}
			}
		}

		if (ydtBankLabel != null)
			ydtBankLabel.setItems(ydt_banks);

		if (this.ydtBankLabel.getText().toString().indexOf('(') > 0) {
			Spannable sp = (Spannable) this.ydtBankLabel.getText();
			sp.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.edit_blue)),
					0,
					this.ydtBankLabel.getText().toString().indexOf('('),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.money_color)), this.ydtBankLabel.getText()
							.toString().indexOf('('), sp.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if(ydtBankQuery != null && ydtBankQuery.banks != null && ydtBankQuery.banks.size() > 0){
			Bank b = (Bank) ydtBankQuery.banks.get(this.ydtBankLabel.getSelectedIndex());
			if("FASTPAY_DEBIT_UNBIND".equals(b.type) ||
					"FASTPAY_CREDIT_UNBIND".equals(b.type)){
				fastInputLayout.setVisibility(View.VISIBLE);
				checkLayout.setVisibility(View.VISIBLE);
			}else{
				fastInputLayout.setVisibility(View.GONE);
				checkLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the active tab as pressed and makes it non-clickable so the active mode cannot be
	 * selected again; payModes other than 0 and 1 leave the buttons unchanged.
	 */
	protected final void updatePayModeButtons() {
		switch (payMode) {
		case 0:
			newBankButton
					.setBackgroundResource(R.drawable.creditcard_left_pressed);
			historyBankButton
					.setBackgroundResource(R.drawable.creditcard_right_normal);

			newBankButton.setClickable(false);
			historyBankButton.setClickable(true);
			break;
		case 1:
			newBankButton
					.setBackgroundResource(R.drawable.creditcard_left_normal);
			historyBankButton
					.setBackgroundResource(R.drawable.creditcard_right_pressed);

			historyBankButton.setClickable(false);
			newBankButton.setClickable(true);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login the activity finishes before setting its layout, since later code reads
		// the session login.
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		this.setContentView(R.layout.gotopaybank);
		
		//银信通开通界面
		fastInputLayout = (LinearLayout)findViewById(R.id.fast_input_layout);
		checkLayout	= (LinearLayout)findViewById(R.id.check_layout);
		fastbankHintText = (TextView) findViewById(R.id.fastbank_hint);
		MovementMethod m = fastbankHintText.getMovementMethod();
        // A LinkMovementMethod is needed for the clickable span below to receive taps; it is
        // installed only when links are clickable and no such method is set.
        if ((m == null || !(m instanceof LinkMovementMethod))) {
        	if (fastbankHintText.getLinksClickable()) {
        		fastbankHintText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        }
        SpannableStringBuilder ssb=new SpannableStringBuilder();
        String text=getResources().getString(R.string.paycenter_fastbank_enable_hint);
        int textlen=text.length();
        ssb.append(text);
        StringBuffer sb=new StringBuffer();
        sb.append("(").append(getResources().getString(R.string.enable_ydt_click_view)).append(")");
        text=sb.toString();
        int textlen2=text.length();
        ssb.append(text);
        sb=new StringBuffer();
        sb.append(context.getResources().getString(R.string.enable_ydt_card_holder_name)).append(session.getLogin().purchaser_true_name).append("\n");
        // The holder id is shown as its first four and last four characters around "****"; for
        // "ABCDEFGHIJ" this gives "ABCD****GHIJ". cre_id must have at least four characters.
        sb.append(context.getResources().getString(R.string.enable_ydt_card_holder_id)).append(session.getLogin().cre_id.substring(0, 4)).append("****").append(session.getLogin().cre_id.substring(session.getLogin().cre_id.length()-4));
        text=sb.toString();
        
        // The click, colour and underline spans cover only the parenthesised "view" text, from the
        // end of the hint to the end of the appended part.
        ssb.setSpan(new GotoPayBankMessageSpan(this, text), textlen,
        	textlen+textlen2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFF07679C), textlen,
            	textlen+textlen2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new UnderlineSpan(), textlen,
            	textlen+textlen2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        fastbankHintText.setText(ssb);
        
    	cardNoEdit=(EditText)findViewById(R.id.card_no);
    	cardPhoneEdit=(EditText)findViewById(R.id.card_phone);
    	
    	bindCheckBox = (CheckBox)findViewById(R.id.bind_chkbox);
		fastbankCheckBox = (CheckBox)findViewById(R.id.fastbank_chkbox);

		agreementText = (TextView)findViewById(R.id.agreement);
		agreementText.setOnClickListener(new GotoPayBankProtocolClickListener(this));
		
		// 填写信息1，创建
		fillInfoLayout1 = (LinearLayout) findViewById(R.id.gotopaybank_fillinfo_linear01);
		// 填写信息2
		fillInfoLayout2 = (LinearLayout) findViewById(R.id.gotopaybank_fillinfo_linear02);
		// 支付信息录入1
		fillInfoLayout3 = (LinearLayout) findViewById(R.id.gotopaybank_fillinfo_linear03);
		// 支付信息录入2
		fillInfoLayout4 = (LinearLayout) findViewById(R.id.gotopaybank_fillinfo_linear04);

		locationLayout = (LinearLayout) findViewById(R.id.gotopaybank_location_layout);
		branchBankLayout = (LinearLayout) findViewById(R.id.gotopaybank_branch_bank_layout);
		ydtBankLayout = (LinearLayout) findViewById(R.id.gotopaybank_ydt_bank_linearlayout);
		balanceLayout = (LinearLayout) findViewById(R.id.gotopaybank_balance_linearlayout);

		// 选择银行
		bankLabel = (TenpayInputLable) findViewById(R.id.gotopaybank_bank);
		bankLabel.setTitle2(getResources().getString(
				R.string.gotopaybank_choose_bankname));

		// 选择历史银行卡
		historyBankLabel = (TenpayLableWithIcon) findViewById(R.id.gotopaybank_history_bank);

		// 选择城市
		locationLabel = (TenpayInputLable) findViewById(R.id.gotopaybank_location);
		locationLabel.setTitle2(getResources().getString(
				R.string.gotopaybank_location_choose));
		// The location label starts locked.
		locationLabel.markLocked();

		// 选择支付方式
		payMethodLabel = (TenpayInputLable) findViewById(R.id.gotopaybank_pay_method);
		payMethodLabel.setTitle2(getResources().getString(R.string.gotopaybank_choose_paymethod));

		// 选择银信通银行
		ydtBankLabel = (TenpayInputLable) findViewById(R.id.gotopaybank_ydt_bank);
		ydtBankLabel.setTitle2(getResources().getString(
				R.string.creditcard_choose_ydt_bank));
		
		// 选择到账时间
		arriveTimeLabel = (TenpayInputLable) findViewById(R.id.gotopaybank_arrive_time);
		arriveTimeLabel.setTitle2(getResources().getString(R.string.gotopaybank_choose_paymtime));
		// 银行账户名
		nameEdit = (EditText) findViewById(R.id.gotopaybank_name_edtxt);
		// 银行账号
		cardIdEdit = (EditText) findViewById(R.id.gotopaybank_card_id_edtxt);
		// 支行名称
		branchBankNameEdit = (EditText) findViewById(R.id.gotopaybank_branch_bank_name);

		nameHistoryText = (TextView) findViewById(R.id.gotopaybank_name_history_txt);
		cardIdHistoryText = (TextView) findViewById(R.id.gotopaybank_card_id_history_txt);
		locationHistoryText = (TextView) findViewById(R.id.gotopaybank_location_history);
		branchBankNameHistoryText = (TextView) findViewById(R.id.gotopaybank_branch_bank_name_history);

		// 填写信息
		// 支付金额
		payAmountEdit = (EditText) findViewById(R.id.gotopaybank_pay_amount);
		// 备注
		memoEditText = (EditText) findViewById(R.id.gotopaybank_memo_edtxt);
		// 支付密码
		payPasswordInput = (PassEditWithSoftKeyboard) findViewById(R.id.gotopaybank_pay_password);
		// install() must run before the password field is used.
		payPasswordInput.install();

		accountBalanceText = (TextView) findViewById(R.id.gotopaybank_account_balance);
		noServiceFeeHintText = (TextView) findViewById(R.id.gotopaybank_no_service_fee_hint);
		serviceFeeStandardButton = (Button) findViewById(R.id.gotopaybank_service_fee_standard);
		//查看服务费标准
		serviceFeeStandardButton
				.setOnClickListener(new GotoPayBankServiceFeeClickListener(this));

		bankText = (TextView) findViewById(R.id.gotopaybank_bank_txt);
		accountText = (TextView) findViewById(R.id.gotopaybank_account_txt);
		nameText = (TextView) findViewById(R.id.gotopaybank_name_txt);
		payMethodText = (TextView) findViewById(R.id.gotopaybank_pay_method_txt);
		paySumText = (TextView) findViewById(R.id.gotopaybank_pay_sum_txt);
		serviceFeeText = (TextView) findViewById(R.id.gotopaybank_serve_fee_txt);
		confirmHintText = (TextView) findViewById(R.id.gotopaybank_confirm_hint);
		
		if (AppSession.getInstance().getLogin() != null)
			accountBalanceText.setText(AppUtils.formatAmount(AppSession
					.getInstance().getLogin().balance, 0));
		
		verifyCodeEdit = (EditText) findViewById(R.id.gotopaybank_verifycode);
		resendVerifyButton = (Button) findViewById(R.id.gotopaybank_resend_verify);
		submitVerifyButton = (Button) findViewById(R.id.gotopaybank_submit_verify);

		// 选择银行
		bankLabel.setListener(new GotoPayBankBankPickerListener(this));
		// 选择省份
		locationLabel.setListener(new GotoPayBankProvincePickerListener(this));

		historyBankLabel
				.setOnClickListener(new GotoPayBankKeyboardDismissClickListener(this));
		// 选择历史银行卡
		historyBankLabel.setListener(new GotoPayBankHistoryPickerListener(this));
		
		// 选择支付方式 
		payMethodLabel.setListener(new GotoPayBankTabListener(this));

		// 选择银信通银行
		ydtBankLabel
				.setListener(new GotoPayBankTabStyleListener(this));
		// 新银行卡
		newBankButton = (Button) findViewById(R.id.gotopaybank_newbank_btn);
		newBankButton
				.setOnClickListener(new GotoPayBankModeOneClickListener(this));
		// 历史银行卡
		historyBankButton = (Button) findViewById(R.id.gotopaybank_historybank_btn);
		historyBankButton
				.setOnClickListener(new GotoPayBankModeTwoClickListener(this));

		// 下一步(信息录入1)
		nextButton1 = (Button) findViewById(R.id.gotopaybank_next_btn1);
		// 下一步(信息录入2)
		nextButton2 = (Button) findViewById(R.id.gotopaybank_next_btn2);
		nextButton1.setOnClickListener(new GotoPayBankNextClickListener(this));
		nextButton2.setOnClickListener(new GotoPayBankSubmitClickListener(this));

		// 确认(最终支付)
		confirmButton = (Button) findViewById(R.id.gotopaybank_confirm_btn);
		confirmButton.setOnClickListener(new GotoPayBankPayClickListener(this));
		
		//动态密码提示
		String registeredPhoneNo = AppSession.getInstance().getLogin().mobileno;
		TextView phoneNoText = (TextView) findViewById(R.id.gotopaybank_phone_no);
		
		if (registeredPhoneNo != null){
			// The number is masked to its first three characters, "****" and everything from index
			// 7 on; "12345678901" becomes "123****8901", 11 characters in all.
			phoneNoText.setText(
					getResources().getString(R.string.dongtaimima_word_left)
					+ registeredPhoneNo.substring(0, 3) + "****"
					+ registeredPhoneNo.substring(7)
					+ getResources().getString(R.string.dongtaimima_word_right), BufferType.SPANNABLE);

			Spannable sp = (Spannable) phoneNoText.getText();

			// Fixed offsets colour characters 0 to 8 black, 8 to 19 money colour and the rest
			// black; 8 to 19 spans exactly the 11 masked characters only when the left text is 8
			// characters long.
			sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.money_color)), 8, 19,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.BLACK), 19, sp.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			phoneNoText.setText(
					getResources().getString(R.string.dongtaimima_word_left)
					+ getResources().getString(R.string.dongtaimima_word_right), BufferType.SPANNABLE);
		}

		resendVerifyButton
				.setOnClickListener(new GotoPayBankSmsClickListener(this));
		submitVerifyButton
				.setOnClickListener(new GotoPayBankSmsCheckClickListener(this));
		
		// Same cache-first pattern as loadProvinceList for the bank list; a fetched list (request
		// 0) loads provinces itself on success, so loadProvinceList is called directly only when
		// the cache supplied the banks.
		if (!AppUtils.isConfigChanged(this, "COLLECTBANK")) {
			Object[] logArgs = { "will read credit card banklist data from cache" };
			String data = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/",
					"pay_banklist");
			if (data != null && data.length() > 0) {
				try {
					payBankList = new Cl_Query_Pay_Banklist();
					XmlResponseParser.parse(payBankList, data);
					fillPayBankNames();
				} catch (Exception e) {
					payBankList = null;
					e.printStackTrace();
				}
			}
		}
		if (payBankList == null) {
			showProgressForResult(0,
					R.string.bank_info_progress);
		} else{
			loadProvinceList();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog 1 is the history card drop-down placed under historyBankLabel; subtracting the
		// visible frame's top turns window coordinates into the dialog's offset. For a label at
		// (30, 200) with height 40 and frame top 25, x is 8, y is 215 and the width is the label
		// width plus 24.
		case 1:
			int[] location = new int[2];
			historyBankLabel.getLocationInWindow(location);
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int top = rect.top;
			int x = -22 + location[0];
			int y = -top + location[1] + historyBankLabel.getHeight();
			int width = 24 + historyBankLabel.getWidth();
			dialog = new MoreAccountDialog(this, this.historyBankNames, x, y, width, dialogHandler);
			((MoreAccountDialog) dialog).useSmallText();
			((MoreAccountDialog) dialog).setOnCancelListener(new GotoPayBankCancelDialogListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.paybank_query_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back steps one page at a time: page 4 to 3 (clearing the verify code), 3 to 2, and 2
			// to 1.
			if (fillInfoLayout4.getVisibility() == View.VISIBLE) {
				fillInfoLayout3.setVisibility(View.VISIBLE);
				fillInfoLayout4.setVisibility(View.GONE);
				verifyCodeEdit.setText("");
				break;
			}
			if (fillInfoLayout3.getVisibility() == View.VISIBLE) {
				fillInfoLayout2.setVisibility(View.VISIBLE);
				fillInfoLayout3.setVisibility(View.GONE);
				break;
			}
			if (this.fillInfoLayout2.getVisibility() == View.VISIBLE) {
				fillInfoLayout1.setVisibility(View.VISIBLE);
				fillInfoLayout2.setVisibility(View.GONE);
				break;
			}
		// On page 1 the back case falls through to default, so the base class handles the key.
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search_menu_goto_mainui:
			Intent intent = new Intent(this, MainUIActivity.class);
			startActivity(intent);
			break;
		case R.id.search_menu_search:
			intent = new Intent(this, GotoPayBankQueryActivity.class);
			startActivity(intent);
			break;
		case R.id.search_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	@Override
	public void onResume(){
		super.onResume();

		// Loads the ydt bank list only when the ydt pay method is selected and the ydt label has
		// no items: request 8 when no query exists yet, otherwise the existing query is shown
		// again.
		if(payMethodLabel.getText().toString().trim().equals(getResources().getString(R.string.gotopaybank_pay_ydt))
				&& ydtBankLabel.getItems()==null){
			if(ydtBankQuery == null){
				showProgressForResult(8,
						R.string.ydt_info_progress);
			}else {
				fillYdtBankNames();
			}
		}
	}
}
