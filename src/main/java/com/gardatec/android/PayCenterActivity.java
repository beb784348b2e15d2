/*
 * Checkout screen for one order described by a Clpay_Gate. It shows the order, offers the pay
 * methods the merchant allows as tabs, and pays by balance, online bank, a bound quick-pay card or
 * a typed bank card. Tab listeners set payType and call refreshPayViews, and selector listeners
 * keep voucherId, extraFee and the fee strings current. submitPayment checks the page's input and
 * starts a numbered request; getBuffer builds its body from these shared fields, and setMessage
 * parses the reply to open a success page, the bank's page or the SMS step in ExecYdtActivity.
 * Requests 4, 5 and 7 load the bank lists, and each selector's index picks from its query's banks
 * list.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Bank;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Clpay_Eposbank_Query;
import com.gardatec.android.models.Clpay_Exec_Balance;
import com.gardatec.android.models.Clpay_Exec_Bank;
import com.gardatec.android.models.Clpay_Gate;
import com.gardatec.android.models.Clpay_Ydtbank_Query;
import com.gardatec.android.models.Voucher;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.Ydt_Prepay;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.Md5Util;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.TenpayInputLable;

import java.net.URLDecoder;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.Base64EncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * 支付中心（收银台）：由PayGateLoader打开，extra "paygate"为Clpay_Gate。
 * payType: 0 余额, 1 网银(e-pos), 2 快捷支付已绑定的卡, 3 银行卡(一点通), 4 银行卡(快捷银行)。
 * Gate.sp_wap_pay_types bits: 0 balance, 1 e-pos bank, 2 quick-pay card, 3 points (Caibei),
 * 4 vouchers, 5 bank card. Amounts are integer fen strings, as the gate gives them.
 */
public class PayCenterActivity extends NetBaseActivity {
	/**
	 * Placed between the BCD timestamp and the encrypted password in every p value that
	 * encryptedPassword builds.
	 */
	private static final String PASS_KEY = "F0150A0CD84CE5F0F72582B6266727A67D5473B7";
	private static final String PAY_URL = "https://cl.paygate.example/cgi-bin/clientv1.0/";

	Clpay_Gate gate;
	/**
	 * Values 0 to 4 as listed above; 3 and 4 share the card page.
	 */
	int payType;
	// 快捷支付无可用银行时恢复的支付方式
	int pendingType;
	/**
	 * Indexed by the bit positions listed above, not by payType; a non-zero entry means the method
	 * is allowed.
	 */
	int[] payTypeSupport;
	String voucherId;
	String voucherFee = "0";
	// 财贝抵扣金额
	int extraFee;
	/**
	 * Points balance in integer fen, parsed from the gate; a non-numeric value makes onCreate
	 * throw NumberFormatException.
	 */
	int subaccBalance;
	// 快捷支付的手续费
	String defaultAmount = "0";
	// 银行卡支付的手续费
	String unusedAmount = "0";
	Clpay_Eposbank_Query eposBankQuery;
	Clpay_Ydtbank_Query ydtBankQuery;
	Clpay_Ydtbank_Query cardBankQuery;
	// 直接快速支付的请求串，ExecYdtActivity重发短信时原样再发
	private String fastPayRequest;

	ScrollView mainScroll;
	LinearLayout mainLayout;
	TenpayInputLable voucherInfoInput;
	TenpayInputLable cardVoucherInput;
	TenpayInputLable bankSelector;
	TenpayInputLable ydtBankInput;
	TenpayInputLable cardBankInput;
	TextView totalPayText;
	TextView balancePayText;
	TextView bankTotalPay;
	TextView ydtTotalPay;
	TextView cardTotalPay;
	TextView minusText;
	TextView ydtFeeText;
	TextView cardFeeText;
	TextView tipText;
	View minusLayout;
	View ydtFeeRow;
	View cardFeeRow;
	View cardDateLayout;
	EditText cftPassEdit;
	EditText pendingEdit;
	EditText cardNumberEdit;
	EditText cardYearEdit;
	EditText cardMonthEdit;
	EditText cardCvcEdit;
	EditText cardPhoneEdit;
	Button commitButton;
	Button useBankButton;
	Button rechargeButton;
	Button cardButton;
	Button cvvHelpButton;
	PopupWindow cardPopup;
	private Button nextButton;
	private View voucherRow;
	private View[] payLayouts;
	private View[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		// Without a gate extra the screen closes before it inflates any view, just as it does
		// without a login.
		gate = (Clpay_Gate) getIntent().getSerializableExtra("paygate");
		if (gate == null) {
			finish();
			return;
		}
		setContentView(R.layout.pay_center);
		mainScroll = (ScrollView) findViewById(R.id.paycenter_scroll);
		mainLayout = (LinearLayout) findViewById(R.id.paycenter_main);

		// 订单信息
		((TextView) findViewById(R.id.paycenter_product)).setText(gate.desc);
		((TextView) findViewById(R.id.paycenter_seller)).setText(gate.bargainor_true_name);
		((TextView) findViewById(R.id.paycenter_total_fee)).setText(AppUtils.formatAmount(gate.total_fee, 0));
		((TextView) findViewById(R.id.paycenter_uid)).setText(AppSession.getInstance().getTransSeq());
		findViewById(R.id.paycenter_detail_btn).setOnClickListener(new PayCenterDetailWithExtraListener(this));

		payTypeSupport = gate.getSuportPayTypse();
		subaccBalance = Integer.parseInt(gate.subacc_balance_1);

		payLayouts = new View[] { findViewById(R.id.paycenter_balance_layout), findViewById(R.id.paycenter_bank_layout),
				findViewById(R.id.paycenter_ydt_layout), findViewById(R.id.paycenter_card_layout) };
		tabs = new View[] { findViewById(R.id.paycenter_tab_balance), findViewById(R.id.paycenter_tab_bank),
				findViewById(R.id.paycenter_tab_ydt), findViewById(R.id.paycenter_tab_card) };
		// The card tab also serves as the bank-select button, so its view must be a Button.
		cardButton = (Button) tabs[3];
		tabs[0].setOnClickListener(new BalanceTabClickListener(this));
		tabs[1].setOnClickListener(new EposBankTabClickListener(this));
		tabs[2].setOnClickListener(new FastBankTabClickListener(this));
		cardButton.setOnClickListener(new BankSelectClickListener(this));
		// 商户不支持的支付方式不显示
		int[] tabBits = { 0, 1, 2, 5 };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setVisibility(payTypeSupport[tabBits[i]] != 0 ? View.VISIBLE : View.GONE);
		}

		// 余额支付
		((TextView) findViewById(R.id.paycenter_balance)).setText(AppUtils.formatAmount(gate.balance, 0));
		totalPayText = (TextView) findViewById(R.id.paycenter_total_pay);
		balancePayText = (TextView) findViewById(R.id.paycenter_cb_pay);
		balancePayText.setText("0");
		View caibeiRow = findViewById(R.id.paycenter_cb_layout);
		// The points row needs both bit 3 and a positive points balance; with support on and a
		// balance of 0 it stays hidden.
		caibeiRow.setVisibility(payTypeSupport[3] != 0 && subaccBalance > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.paycenter_cb_btn).setOnClickListener(new CaibeiDialogOpenListener(this));
		minusLayout = findViewById(R.id.paycenter_minus_layout);
		minusText = (TextView) findViewById(R.id.paycenter_minus);
		rechargeButton = (Button) findViewById(R.id.paycenter_recharge_btn);
		rechargeButton.setOnClickListener(new RechargeOpenListener(this));
		useBankButton = (Button) findViewById(R.id.paycenter_usebank_btn);
		useBankButton.setOnClickListener(new ForwardClickListener(this));

		// 网银支付
		bankSelector = (TenpayInputLable) findViewById(R.id.paycenter_bank_select);
		bankSelector.setTitle2(getString(R.string.paycenter_selectbank));
		bankTotalPay = (TextView) findViewById(R.id.paycenter_bank_total);

		// 快捷支付（已绑定的卡）
		ydtBankInput = (TenpayInputLable) findViewById(R.id.paycenter_ydt_bank);
		ydtBankInput.setTitle2(getString(R.string.paycenter_selectydtbank));
		ydtBankInput.setListener(new PayCenterFeeUpdater(this));
		ydtFeeRow = findViewById(R.id.paycenter_ydt_fee_layout);
		ydtFeeText = (TextView) findViewById(R.id.paycenter_ydt_fee);
		ydtTotalPay = (TextView) findViewById(R.id.paycenter_ydt_total);

		// 银行卡支付
		cardBankInput = (TenpayInputLable) findViewById(R.id.paycenter_card_bank);
		cardBankInput.setTitle2(getString(R.string.paycenter_selectbank));
		cardBankInput.setListener(new BankSelectionListener(this));
		cardNumberEdit = (EditText) findViewById(R.id.paycenter_card_no);
		cardDateLayout = findViewById(R.id.paycenter_card_date_layout);
		cardMonthEdit = (EditText) findViewById(R.id.paycenter_card_month);
		cardYearEdit = (EditText) findViewById(R.id.paycenter_card_year);
		cardCvcEdit = (EditText) findViewById(R.id.paycenter_card_cvc);
		cvvHelpButton = (Button) findViewById(R.id.paycenter_cvv_help);
		cvvHelpButton.setOnClickListener(new CvvPopupClickListener(this));
		cardPhoneEdit = (EditText) findViewById(R.id.paycenter_card_phone);
		cardFeeRow = findViewById(R.id.paycenter_card_fee_layout);
		cardFeeText = (TextView) findViewById(R.id.paycenter_card_fee);
		cardTotalPay = (TextView) findViewById(R.id.paycenter_card_total);
		findViewById(R.id.paycenter_agreement).setOnClickListener(new AgreementOpenListener(this));
		View popupView = getLayoutInflater().inflate(R.layout.paycenter_popup, null);
		popupView.setOnTouchListener(new PopupDismissTouchListener(this));
		// One popup is reused for the CVV help, and the touch listener on its content dismisses
		// it.
		cardPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 持卡人须为账户本人，点击查看
		Cl_Login login = AppSession.getInstance().getLogin();
		TextView holderHint = (TextView) findViewById(R.id.paycenter_card_holder);
		String hint = getString(R.string.enable_ydt_enable_info);
		String view = getString(R.string.enable_ydt_click_view);
		SpannableStringBuilder holder = new SpannableStringBuilder(hint).append(view);
		// Masks the id down to its first and last four characters, so "ABCD1234567890WXYZ" shows
		// as "ABCD****WXYZ"; cre_id needs at least four characters or substring throws.
		String holderInfo = new StringBuilder(getString(R.string.enable_ydt_card_holder_name))
				.append(login.purchaser_true_name).append("\n")
				.append(getString(R.string.enable_ydt_card_holder_id)).append(login.cre_id.substring(0, 4))
				.append("****").append(login.cre_id.substring(login.cre_id.length() - 4)).toString();
		// Only the appended click-to-view text is clickable, because the span covers hint.length
		// up to hint.length + view.length. LinkMovementMethod is needed for the span to receive
		// taps.
		holder.setSpan(new SpanAlertClickableSpan(this, holderInfo), hint.length(), hint.length() + view.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		holderHint.setText(holder);
		holderHint.setMovementMethod(LinkMovementMethod.getInstance());

		// 代金券：第0项为不使用
		voucherRow = findViewById(R.id.paycenter_voucher_layout);
		voucherInfoInput = (TenpayInputLable) findViewById(R.id.paycenter_voucher);
		cardVoucherInput = (TenpayInputLable) findViewById(R.id.paycenter_card_voucher);
		int count = gate.mVouchers == null ? 0 : gate.mVouchers.size();
		// Item 0 is the no-voucher entry, so selector index i stands for mVouchers.get(i - 1); two
		// vouchers give three items.
		String[] voucherItems = new String[count + 1];
		voucherItems[0] = getString(R.string.paycenter_no_voucher);
		for (int i = 0; i < count; i++) {
			Voucher v = (Voucher) gate.mVouchers.get(i);
			voucherItems[i + 1] = v.voucher_name + "(" + AppUtils.formatAmount(v.vfee, 0) + ")";
		}
		voucherInfoInput.setTitle2(getString(R.string.paycenter_selectvoucher));
		voucherInfoInput.setItems(voucherItems);
		voucherInfoInput.setListener(new VoucherChangeUpdater(this));
		cardVoucherInput.setTitle2(getString(R.string.paycenter_selectvoucher));
		cardVoucherInput.setItems(voucherItems);
		cardVoucherInput.setListener(new PayMethodRefreshListener(this));
		// The card page's own voucher selector shows only when bit 4 is set and there is at least
		// one voucher.
		findViewById(R.id.paycenter_card_voucher_layout).setVisibility(
				payTypeSupport[4] != 0 && count > 0 ? View.VISIBLE : View.GONE);

		cftPassEdit = (EditText) findViewById(R.id.paycenter_pass);
		commitButton = (Button) findViewById(R.id.pancenter_commit);
		commitButton.setOnClickListener(new PayClickListener(this));
		nextButton = (Button) findViewById(R.id.paycenter_next);
		nextButton.setOnClickListener(new CertCheckPayClickListener(this));

		// 首个商户支持的方式
		for (int i = 0; i < tabs.length; i++) {
			// Clicking the first visible tab runs its listener, which picks the starting pay
			// method; if the merchant allows none of the four, no page is chosen.
			if (tabs[i].getVisibility() == View.VISIBLE) {
				tabs[i].performClick();
				break;
			}
		}
	}

	/**
	 * 按payType显示对应的支付页面
	 */
	void refreshPayViews() {
		// payType 4 reuses page 3, the card page: it shows payLayouts[3] and selects tabs[3].
		int page = payType == 4 ? 3 : payType;
		for (int i = 0; i < payLayouts.length; i++) {
			payLayouts[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
			tabs[i].setSelected(i == page);
		}
		// The shared voucher row needs bit 4 and a real voucher beyond item 0, and it is hidden on
		// the card page, which has its own selector.
		voucherRow.setVisibility(payTypeSupport[4] != 0 && voucherInfoInput.getItems().length > 1 && page != 3
				? View.VISIBLE : View.GONE);
		// The payment password field is hidden only for payType 1, since e-pos payment sends no
		// password from this screen.
		cftPassEdit.setVisibility(payType == 1 ? View.GONE : View.VISIBLE);
		// Balance and e-pos pay directly through commit; pay types 2 to 4 go through next, which
		// leads to an SMS code.
		commitButton.setVisibility(payType <= 1 ? View.VISIBLE : View.GONE);
		nextButton.setVisibility(payType >= 2 ? View.VISIBLE : View.GONE);
		// 重算各页应付金额，余额页余额不足时换成充值
		new VoucherChangeUpdater(this).confirm();
		// Posted so that the scroll runs after the visibility changes have been laid out.
		mainScroll.post(new ScrollToBottomRunnable(this));
	}

	void fillEposBanks() {
		// Names keep the order of eposBankQuery.banks, so the selected index picks the same bank
		// in getBuffer and setMessage.
		String[] names = new String[eposBankQuery.banks.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = eposBankQuery.banks.get(i).name;
		}
		bankSelector.setItems(names);
	}

	void fillYdtBanks() {
		ydtBankInput.setItemsAndNotify(bankNames(ydtBankQuery));
	}

	void fillCardBanks() {
		cardBankInput.setItemsAndNotify(bankNames(cardBankQuery));
	}

	private String[] bankNames(Clpay_Ydtbank_Query query) {
		String[] names = new String[query.banks.size()];
		for (int i = 0; i < names.length; i++) {
			Bank bank = query.banks.get(i);
			// Bound cards show their tail after the bank name and the card_tail text, closed by
			// ")"; banks without card_tail show the plain name.
			names[i] = bank.card_tail == null ? bank.name
					: bank.name + getString(R.string.card_tail) + bank.card_tail + ")";
		}
		return names;
	}

	/**
	 * 校验后发起支付：余额和网银直接支付，银行卡先取短信验证码
	 */
	void submitPayment() {
		switch (payType) {
		case 1:
			// A null item list means the bank list is not loaded yet. E-pos skips the password
			// check and starts request 1 at once.
			if (bankSelector.getItems() == null) {
				Toast.makeText(context, R.string.paycenter_nobank, Toast.LENGTH_LONG).show();
				return;
			}
			showProgressForResult(1, R.string.pay_progress);
			return;
		case 2:
			if (ydtBankInput.getItems() == null) {
				Toast.makeText(context, R.string.paycenter_no_fastbank, Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case 3:
		case 4:
			// Types 3 and 4 share the card page, so both need a loaded card bank list and valid
			// card fields.
			if (cardBankInput.getItems() == null) {
				Toast.makeText(context, R.string.paycenter_nobank, Toast.LENGTH_LONG).show();
				return;
			}
			int cardError = checkCard();
			if (cardError != 0) {
				Toast.makeText(context, cardError, Toast.LENGTH_LONG).show();
				return;
			}
			break;
		}
		int passError = InputValidator.checkPassword(cftPassEdit.getText().toString());
		if (passError != 0) {
			Toast.makeText(context, passError, Toast.LENGTH_LONG).show();
			return;
		}
		// The command follows payType, except that payType 4 is sent as command 6. Command 0 pays
		// at once; commands 2, 3 and 6 first ask for an SMS code.
		if (payType == 0)
			showProgressForResult(0, R.string.pay_progress);
		else
			showProgressForResult(payType == 4 ? 6 : payType, R.string.get_smscode_progress);
	}

	/**
	 * 银行卡信息：卡号至少15位，显示时校验有效期(月/年)和CVV，手机号11位数字
	 */
	private int checkCard() {
		// Returns the string resource of the first failing check, or 0 when all pass; the order of
		// checks below decides which message is shown.
		if (cardNumberEdit.getText().toString().trim().length() < 15)
			return R.string.enable_ydt_correct_bank_card;
		try {
			if (cardDateLayout.getVisibility() == View.VISIBLE) {
				int month = Integer.parseInt(cardMonthEdit.getText().toString().trim());
				if (month <= 0 || month > 12)
					return R.string.enable_ydt_correct_valid_month;
				// The year must parse above 10, so "09" is rejected and "25" passes; a non-numeric
				// month or year falls to the catch and its general message.
				if (Integer.parseInt(cardYearEdit.getText().toString().trim()) <= 10)
					return R.string.enable_ydt_correct_valid_year;
			}
		} catch (NumberFormatException e) {
			return R.string.enable_ydt_correct_valid;
		}
		String cvv = cardCvcEdit.getText().toString().trim();
		// The CVV is checked only while its field is shown: it needs at least three digits, and
		// longer digit strings pass too.
		if (cardCvcEdit.getVisibility() == View.VISIBLE && !cvv.matches("[0-9]{3,}"))
			return R.string.enable_ydt_correct_cvv;
		// Needs at least eleven digits and nothing else, so "123 4567 8901", with spaces inside,
		// fails.
		if (!cardPhoneEdit.getText().toString().trim().matches("[0-9]{11,}"))
			return R.string.enable_ydt_correct_phone;
		return 0;
	}

	/**
	 * p字段：BCD时间戳 + 固定串 + 加密后的支付密码
	 */
	private String encryptedPassword(String timeStamp) {
		PassWdEncUtil encUtil = new PassWdEncUtil();
		// Balance payment passes the gate's timestamp so that p agrees with the tm field; other
		// callers pass null and keep PassWdEncUtil's own timestamp.
		if (timeStamp != null)
			encUtil.setTimeStamp(timeStamp);
		encUtil.encryptPasswd(cftPassEdit.getText().toString());
		return new BCDEncUtil().BcdEncode(encUtil.getTimeStamp()) + PASS_KEY + encUtil.getEncryptPasswd();
	}

	private String voucherParam() {
		// With no voucher chosen, nothing is added to the body.
		return voucherId == null ? "" : "&voucher_id=" + voucherId;
	}

	@Override
	public MessageBuffer getBuffer(int command) {
		MessageBuffer msg = new MessageBuffer();
		StringBuffer body = new StringBuffer();
		// Request bodies keep code 1, or 2 for balance payment by a non-certificate user; queries
		// 4, 5 and 7 switch to code 0 and append to the URL instead.
		msg.code = 1;
		switch (command) {
		case 0:// 余额支付
			msg.title = PAY_URL + "clpay_exec_balance.cgi?ver=2.0&chv=9&req_text=";
			String p = encryptedPassword(gate.time_stamp);
			body.append("token_id=").append(gate.token_id).append("&p=").append(p);
			// tm carries the same timestamp as p, BCD-encoded.
			body.append("&tm=").append(new BCDEncUtil().BcdEncode(gate.time_stamp));
			// extraFee is the points amount deducted, in fen.
			body.append(voucherParam()).append("&subacc_fee=").append(extraFee);
			Cl_Login login = AppSession.getInstance().getLogin();
			if ("1".equals(login.is_certuser)) {
				// Certificate users without a current certificate id send no signature fields and
				// keep code 1.
				if (login.currentCertID != null) {
					// 证书签名：字段名串 + 各字段值，Base64后取MD5再签名
					String seq = "token_id|p|subacc_fee";
					// For token "T", p "P" and extraFee 100, the signed source is
					// "token_id|p|subacc_fee" followed by "TP100".
					String src = seq + gate.token_id + p + extraFee;
					String sign = CertUtil.getInstance().genUserSig(login.currentCertID,
							Md5Util.stringMd5(new Base64EncUtil().base64Encode(src)));
					// Without a signature the buffer returns early, with the certificate error
					// text in message and no body set.
					if (sign == null) {
						msg.message = getResources().getString(R.string.cert_error);
						return msg;
					}
					body.append("&cn=").append(login.currentCertID).append("&signseq=").append(seq);
					body.append("&signstr=").append(sign);
				}
			} else {
				// Non-certificate users send the unsigned body with code 2.
				msg.code = 2;
			}
			break;
		case 1:// 网银支付
			msg.title = PAY_URL + "clpay_exec_bank.cgi?ver=2.0&chv=9&req_text=";
			body.append("token_id=").append(gate.token_id).append("&bank_type=")
					.append(eposBankQuery.banks.get(bankSelector.getSelectedIndex()).code).append(voucherParam());
			break;
		case 2:// 快捷支付：已绑定的卡，下发短信
			Bank ydtBank = ydtBankQuery.banks.get(ydtBankInput.getSelectedIndex());
			msg.title = PAY_URL + "clpay_fastpay_bindpay.cgi?ver=2.0&chv=9&req_text=";
			body.append("token_id=").append(gate.token_id).append("&bank_type=").append(ydtBank.code);
			// The password is encrypted with a fresh timestamp; the bound card is named by bank
			// code and bind serial, and defaultAmount supplies the quick-pay fee.
			body.append("&p=").append(encryptedPassword(null)).append("&bind_serial=").append(ydtBank.bind_serialno);
			body.append("&charge_fee=").append(defaultAmount).append(voucherParam());
			break;
		case 3:// 银行卡（一点通），下发短信
		case 6:// 银行卡（快捷银行），下发短信
			Bank cardBank = cardBankQuery.banks.get(cardBankInput.getSelectedIndex());
			// Commands 3 and 6 build the same body and differ only in the endpoint.
			msg.title = PAY_URL + (command == 3 ? "clpay_ydt_prepay.cgi" : "clpay_fastpay_pay.cgi")
					+ "?ver=2.0&chv=9&req_text=";
			body.append("token_id=").append(gate.token_id).append("&bank_type=").append(cardBank.code);
			body.append("&p=").append(encryptedPassword(null));
			body.append("&bank_card_id=").append(cardNumberEdit.getText().toString().trim());
			if (cardDateLayout.getVisibility() == View.VISIBLE) {
				String month = cardMonthEdit.getText().toString().trim();
				// valid_thru is the year followed by a two-digit month: year "25" and month "3"
				// give "2503".
				body.append("&valid_thru=").append(cardYearEdit.getText().toString().trim())
						.append(month.length() == 1 ? "0" + month : month);
			}
			if (cardCvcEdit.getVisibility() == View.VISIBLE)
				body.append("&cvv2=").append(cardCvcEdit.getText().toString().trim());
			body.append("&mobile=").append(cardPhoneEdit.getText().toString().trim());
			// unusedAmount carries the card payment fee.
			body.append("&charge_fee=").append(unusedAmount).append(voucherParam());
			// Saved for both commands, but passed on only after command 6.
			fastPayRequest = body.toString();
			break;
		case 4:// 银行卡支付的银行
		case 5:// 已绑定的快捷支付卡
			msg.code = 0;
			msg.title = PAY_URL + "clpay_ydtbank_query.cgi?ver=2.0&chv=9";
			// Command 4 lists the banks for typed cards; command 5 lists the user's bound
			// quick-pay cards.
			msg.append(command == 4 ? "&query_type=PAY&unbind_flag=1" : "&query_type=PAY&charge_fastpay=1");
			return msg;
		case 7:// 网银
			msg.code = 0;
			// The online bank list comes from a different host than PAY_URL.
			msg.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/clpay_wapbank_query.cgi?ver=2.0&chv=9";
			return msg;
		default:
			return super.getBuffer(command);
		}
		msg.setBuffer(body);
		return msg;
	}

	@Override
	public void setMessage(int command, String result) {
		if (command < 0) {
			super.setMessage(command, result);
			return;
		}
		if (result == null) {
			Toast.makeText(context, R.string.http_network_need_retry, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			switch (command) {
			case 0:
				Clpay_Exec_Balance exec = new Clpay_Exec_Balance();
				XmlResponseParser.parse(exec, result);
				if (AppUtils.handleRetCode(context, exec)) {
					// The session's login balance and time are updated from the reply before the
					// screen is left.
					AppSession.getInstance().getLogin().balance = exec.balance;
					AppSession.getInstance().getLogin().lm_time = exec.lm_time;
					// 第三方订单：回到商户页面
					if (exec.callback_url != null && !"".equals(exec.callback_url)) {
						// A non-empty callback_url marks a third-party order; it is stored in the
						// session for the third-party success page.
						AppSession.getInstance().setAccountId(exec.callback_url);
						startActivity(new Intent(this, PaySuccessThirdActivity.class));
					} else {
						startActivity(new Intent(this, PaySuccessActivity.class));
					}
					// Finishing here means back from the success page does not return to this
					// checkout.
					finish();
				}
				break;
			case 1:
				Clpay_Exec_Bank bank = new Clpay_Exec_Bank();
				XmlResponseParser.parse(bank, result);
				if (AppUtils.handleRetCode(context, bank)) {
					// 确认页在网银页面之下，付款后回来确认
					Intent confirm = new Intent(this, PayBankConfirmActivity.class);
					confirm.putExtra("trans_id", bank.bank_billno);
					confirm.putExtra("bank_type", eposBankQuery.banks.get(bankSelector.getSelectedIndex()).code);
					startActivity(confirm);
					// bank_url arrives URL-encoded and is decoded before it is opened in the
					// browser.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(bank.bank_url))));
				}
				break;
			case 2:
			case 3:
			case 6:
				Ydt_Prepay prepay = new Ydt_Prepay();
				XmlResponseParser.parse(prepay, result);
				if (AppUtils.handleRetCode(context, prepay)) {
					Intent intent = new Intent(this, ExecYdtActivity.class);
					intent.putExtra("prepay", prepay);
					intent.putExtra("paygate", gate);
					// ExecYdtActivity receives the prepay reply, the gate and the typed payment
					// password, plus command-specific extras: the bound-card details for 2, the
					// direct request string and phone for 6, and nothing more for 3.
					intent.putExtra("psd", cftPassEdit.getText().toString());
					if (command == 2) {
						Bank ydtBank = ydtBankQuery.banks.get(ydtBankInput.getSelectedIndex());
						intent.putExtra("isFastPay", true);
						intent.putExtra("bank_type", ydtBank.code);
						intent.putExtra("bind_serial", ydtBank.bind_serialno);
						intent.putExtra("charge_fee", defaultAmount);
					} else if (command == 6) {
						intent.putExtra("isDirectFastPay", true);
						intent.putExtra("bank_type", cardBankQuery.banks.get(cardBankInput.getSelectedIndex()).code);
						intent.putExtra("mobile", cardPhoneEdit.getText().toString().trim());
						intent.putExtra("req", fastPayRequest);
						intent.putExtra("bind_flag", "1");
					}
					startActivity(intent);
				}
				break;
			case 4:
				cardBankQuery = new Clpay_Ydtbank_Query();
				XmlResponseParser.parse(cardBankQuery, result);
				if (AppUtils.handleRetCode(context, cardBankQuery)) {
					if (cardBankQuery.banks == null || cardBankQuery.banks.isEmpty()) {
						// 无可用银行：可重试
						cardBankQuery = null;
						// An empty card list drops the query and leaves the selector unfilled, so
						// submitPayment keeps refusing card payment until a retry loads banks.
						new AlertDialog.Builder(context).setTitle(R.string.alert).setMessage(R.string.paycenter_nobank)
								.setPositiveButton(R.string.paycenter_retry, new DialogRetryListener(this))
								.setNegativeButton(R.string.cancel, new NoopDialogListener(this))
								.setOnKeyListener(new SearchKeyAltListener(this)).setCancelable(false).show();
					} else {
						fillCardBanks();
					}
				} else {
					cardBankQuery = null;
				}
				break;
			case 5:
				ydtBankQuery = new Clpay_Ydtbank_Query();
				XmlResponseParser.parse(ydtBankQuery, result);
				if (AppUtils.handleRetCode(context, ydtBankQuery)) {
					if (ydtBankQuery.banks == null || ydtBankQuery.banks.isEmpty()) {
						// Unlike the card list, an empty bound-card list keeps ydtBankQuery; the
						// dialog cannot be cancelled, so the user must press OK.
						new AlertDialog.Builder(context).setTitle(R.string.rechargeydt_alerttitle)
								.setMessage(R.string.paycenter_no_fastbank)
								.setPositiveButton(R.string.ok, new ModeRestoreListener(this))
								.setOnKeyListener(new SearchKeyAltListener(this)).setCancelable(false).show();
					} else {
						fillYdtBanks();
					}
				} else {
					ydtBankQuery = null;
				}
				break;
			case 7:
				eposBankQuery = new Clpay_Eposbank_Query();
				XmlResponseParser.parse(eposBankQuery, result);
				if (AppUtils.handleRetCode(context, eposBankQuery)) {
					if (eposBankQuery.banks == null || eposBankQuery.banks.isEmpty()) {
						eposBankQuery = null;
						Toast.makeText(context, R.string.paycenter_nobank, Toast.LENGTH_LONG).show();
					} else {
						// Only a successful, non-empty list is written to the cache directory and
						// has its config version saved.
						AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "bank_bank", result);
						AppUtils.saveConfVer(context, "WAPBANK");
						fillEposBanks();
					}
				} else {
					eposBankQuery = null;
				}
				break;
			}
		} catch (ApiParseException e) {
			AppUtils.showParseFailDialog(context);
		}
	}

	/**
	 * 返回键先确认放弃支付
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves directly: it opens a confirm dialog and returns true, so the default
		// handling does not run, and OK finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(context).setTitle(R.string.reminder).setMessage(R.string.paycenter_exit_tip)
					.setPositiveButton(R.string.ok, new DialogFinishListener(this))
					.setNegativeButton(R.string.cancel, new NoopDialogListener(this))
					.setOnKeyListener(new SearchKeyListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
