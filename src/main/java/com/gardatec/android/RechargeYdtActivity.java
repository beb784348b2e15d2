/*
 * Drives a recharge screen that charges a selected bank card into the account. On resume it
 * fetches the bank list (request 1), and fillBankList fills the selector, shows or hides the
 * fast-pay card fields by the first bank's type and sets the amount hint. When request 0 runs,
 * getBuffer builds a password-encrypted charge request whose form depends on the selected bank's
 * type. getBuffer also stores bankCode and businessType, which setMessage later copies into the
 * parsed prepay reply before starting ExecYdtRechargeActivity. ydtBankQuery is shared by every
 * step and must be loaded before a charge request is built.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Bank;
import com.gardatec.android.models.Clpay_Ydtbank_Query;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.Ydt_Prepay;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.PassEditWithSoftKeyboard;
import com.gardatec.android.view.TenpayInputLable;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class RechargeYdtActivity extends NetBaseActivity {
	private String businessType;
    private String secretKey = "F06EEC41F40952D6124BB16CBEBB073883A9FFCF";
	
	/**
	 * Gives both checkboxes the fixed bind_chkbox_height. The casts require each checkbox's parent
	 * to be a LinearLayout, or a ClassCastException is thrown. It is called only when the fast-pay
	 * rows are made visible.
	 */
	final void setCheckBoxHeights()
	{
		android.widget.LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams)bindCheckBox.getLayoutParams();
		p.height = getResources().getDimensionPixelSize(R.dimen.bind_chkbox_height);
		bindCheckBox.setLayoutParams(p);
		
		p = (android.widget.LinearLayout.LayoutParams)fastbankCheckBox.getLayoutParams();
		p.height = getResources().getDimensionPixelSize(R.dimen.bind_chkbox_height);
		fastbankCheckBox.setLayoutParams(p);
	}
	
	/**
	 * Needs a non-empty ydtBankQuery.banks, which both callers check first. Each entry is the bank
	 * name, plus the card_tail string, the tail and ")" when a card tail exists. Only bank 0
	 * decides whether the card-number and checkbox rows show and which charge_oncelimit the amount
	 * hint quotes.
	 */
	private void fillBankList()
	{
		String[] bankList = new String[ydtBankQuery.banks.size()];
		for (int i = 0; i < bankList.length; i++)
		{
			String s = ydtBankQuery.banks.get(i).card_tail;
			if (s != null)
			{
				bankList[i] = new StringBuilder(String.valueOf(ydtBankQuery.banks.get(i).name)).append(getResources().getString(R.string.card_tail)).append(s).append(")").toString();
			}
			else
			{
				bankList[i] = ydtBankQuery.banks.get(i).name;
			}
		}
		bankInput.setItems(bankList);
		if ("FASTPAY_DEBIT_UNBIND".equals(ydtBankQuery.banks.get(0).type) || "FASTPAY_CREDIT_UNBIND".equals(ydtBankQuery.banks.get(0).type))
		{
			fastInputLayout.setVisibility(View.VISIBLE);
			checkLayout.setVisibility(View.VISIBLE);
			setCheckBoxHeights();
		}
		else 
		{
			fastInputLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.GONE);
		}
		amountInput.setHint(new StringBuilder(getResources().getString(R.string.rechargeydt_valuehint)).append(AppUtils.formatAmount(ydtBankQuery.banks.get(0).charge_oncelimit, 0)).append(getResources().getString(R.string.yuan)).toString());
	}
	
	@Override
	public final MessageBuffer getBuffer(int c) {
		MessageBuffer b = new MessageBuffer();
		switch (c)
		{
		// Charge request. The selected bank's code is kept in bankCode so setMessage can set it on
		// the prepay reply.
		case 0:
			Bank bk = ydtBankQuery.banks.get(bankInput.getSelectedIndex());
			bankCode = bk.code;
			b.code = 1;
			StringBuffer argb = new StringBuffer();

			// Unbound fast-pay cards use business type "3" and must also send the typed card
			// number and mobile. Both values are trimmed.
			if ("FASTPAY_DEBIT_UNBIND".equals(bk.type) || "FASTPAY_CREDIT_UNBIND".equals(bk.type))
			{
				businessType = "3";
				String bankCardNo = cardNoEdit.getText().toString().trim();
				String bankMobile = cardPhoneEdit.getText().toString().trim();
				b.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/cl_fast_charge_req.cgi?ver=2.0&chv=9&req_text=";
				// The p value is the BCD-encoded timestamp, then the secretKey field, then the
				// encrypted password, joined with no separators. Each branch repeats this order,
				// and only this branch and FASTPAY_DEBIT use encryptPasswd.
				argb.append("p=");
				String tmpPwd = passEdit.getText().toString();
				PassWdEncUtil pbe = new PassWdEncUtil();
				pbe.encryptPasswd(tmpPwd);
				
				String timeStamp = pbe.getTimeStamp();
				String tmpTimeStamp = new BCDEncUtil().BcdEncode(timeStamp);
				String tmpEncPwd = pbe.getEncryptPasswd();
				argb.append(tmpTimeStamp);
				argb.append(secretKey);
				argb.append(tmpEncPwd);
				argb.append("&business_type=3&bank_card_id=").append(bankCardNo).append("&mobile=").append(bankMobile);
			}
			else if ("FASTPAY_DEBIT".equals(bk.type))
			{
				businessType = "5";
				b.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/cl_fast_charge_req.cgi?ver=2.0&chv=9&req_text=";
				argb.append("p=");
				String tmpPwd = passEdit.getText().toString();
				PassWdEncUtil pbe = new PassWdEncUtil();
				pbe.encryptPasswd(tmpPwd);
				
				String timeStamp = pbe.getTimeStamp();
				String tmpTimeStamp = new BCDEncUtil().BcdEncode(timeStamp);
				String tmpEncPwd = pbe.getEncryptPasswd();
				argb.append(tmpTimeStamp);
				argb.append(secretKey);
				argb.append(tmpEncPwd);
			}
			else 
			{
				b.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/cl_ydtchong_preproc.cgi?ver=2.0&chv=9&req_text=";
				argb.append("p=");
				String tmpPwd = passEdit.getText().toString();
				PassWdEncUtil pbe = new PassWdEncUtil();
				pbe.encryptPasswd1(tmpPwd);
				
				String timeStamp = pbe.getTimeStamp();
				String tmpTimeStamp = new BCDEncUtil().BcdEncode(timeStamp);
				String tmpEncPwd = pbe.getEncryptPasswd();
				argb.append(tmpTimeStamp);
				argb.append(secretKey);
				argb.append(tmpEncPwd);
			}
			
			// Every branch adds the amount text as converted by yuanToFenPrecise, plus the bank
			// code.
			argb.append("&amount=").append(AppUtils.yuanToFenPrecise(amountInput.getText().toString()));
			argb.append("&bank_type=").append(bk.code);
			b.setBuffer(argb);
			break;
		// Bank-list query that asks for charge banks, with fast-pay and unbound cards included.
		case 1:
			b.code = 0;
			b.title =  "https://cl.gardatec.com/cgi-bin/clientv1.0/clpay_ydtbank_query.cgi?ver=2.0&chv=9";
			b.append("&query_type=CHARGE&charge_fastpay=1&unbind_flag=1");
			break;
		}
		
		return b;
	}

	@Override
	public final void setMessage(int c, String s) {
		switch (c)
		{
		// The prepay reply is used only when handleRetCode accepts it. The bank code and business
		// type stored by getBuffer are attached, and the password, card data and bind choice are
		// passed on to ExecYdtRechargeActivity.
		case 0:
			try
			{
				Ydt_Prepay pay = new Ydt_Prepay();
				XmlResponseParser.parse(pay, s);
				if (AppUtils.handleRetCode(context, pay))
				{
					pay.bank_type = bankCode;
					pay.business_type = businessType;
					Intent i = new Intent(this, ExecYdtRechargeActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("prepay", pay);
					b.putString("psd", passEdit.getText().toString());
					b.putString("type", ydtBankQuery.banks.get(bankInput.getSelectedIndex()).type);
					b.putString("amount", AppUtils.yuanToFenPrecise(amountInput.getText().toString()));
					b.putString("cardno", cardNoEdit.getText().toString().trim());
					b.putBoolean("bind", bindCheckBox.isChecked());
					i.putExtras(b);
					startActivity(i);
				}
			}
			catch (ApiParseException e)
			{
				AppUtils.showParseFailDialog(context);
			}
			break;
		// Replaces any earlier bank query. If the list is empty, noYdtBank is set and a dialog
		// that cannot be cancelled leaves the OK button, handled by RechargeYdtCloseListener, as
		// the only way out.
		case 1:
			try
			{
				ydtBankQuery = new Clpay_Ydtbank_Query();
				XmlResponseParser.parse(ydtBankQuery, s);
				if (AppUtils.handleRetCode(context, ydtBankQuery))
				{
					if (ydtBankQuery.banks != null && ydtBankQuery.banks.size() > 0)
					{
						fillBankList();
					}
					else
					{
						//当银行列表为空
						noYdtBank = true;
						AlertDialog ad = new AlertDialog.Builder(this)
						.setTitle(R.string.rechargeydt_alerttitle)
						.setMessage(R.string.paycenter_noydt)
						.setPositiveButton(R.string.ok, new RechargeYdtCloseListener(this))
						.create();
						ad.show();
						ad.setCancelable(false);
					}
				}
			}
			catch (ApiParseException e)
			{
				AppUtils.showParseFailDialog(context);
			}
			break;
		}
		
		
	}
	
	//UI 
	TenpayInputLable bankInput;
	EditText amountInput;
	PassEditWithSoftKeyboard passEdit;
	boolean noYdtBank;
	
	private String bankCode;
	Clpay_Ydtbank_Query ydtBankQuery;
	
	private TextView fastbankHint;
	LinearLayout fastInputLayout;
	LinearLayout checkLayout;
	CheckBox bindCheckBox;
	CheckBox fastbankCheckBox;
	private TextView agreementView;
	EditText cardNoEdit;
	EditText cardPhoneEdit;
	
	private TextView ydtUidView;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When the login check fails, the activity finishes and none of the views below are bound.
		if (!AppUtils.checkLogin(this))
			finish();
		else
		{
			setContentView(R.layout.recharge_ydt);
			
			fastInputLayout = (LinearLayout)findViewById(R.id.fast_input_layout);
			checkLayout = (LinearLayout)findViewById(R.id.check_layout);
			fastbankHint = (TextView)findViewById(R.id.fastbank_hint);
			MovementMethod movementmethod = fastbankHint.getMovementMethod();
			// Clickable spans react to taps only under LinkMovementMethod, so it is installed
			// unless one is already set or links are not clickable.
			if ((movementmethod == null || !(movementmethod instanceof LinkMovementMethod))) 
	        { 
				if (fastbankHint.getLinksClickable())
	            { 
					fastbankHint.setMovementMethod(LinkMovementMethod.getInstance());
	            } 
	        }
			
			// The text is the hint followed by "(" + view text + ")", and the three spans cover
			// just that bracketed part. For example, a 10-char hint and a 6-char bracket give
			// spans over 10 to 16.
			SpannableStringBuilder result = new SpannableStringBuilder();
			String tmp = getResources().getString(R.string.paycenter_fastbank_enable_hint);
			int bindHintLen = tmp.length();
			result.append(tmp);
			tmp = "(" + getResources().getString(R.string.enable_ydt_click_view) + ")";
			int viewAgreeLen = tmp.length();				
			result.append(tmp);
			// The ProtocolSpan text holds the holder name and an ID masked to its first 4 and last
			// 4 characters. cre_id must have at least 4 characters, or substring throws.
			tmp = new StringBuffer().append(context.getResources().getString(R.string.enable_ydt_card_holder_name)).append(session.getLogin().purchaser_true_name).append("\n").
					append(context.getResources().getString(R.string.enable_ydt_card_holder_id)).append(session.getLogin().cre_id.substring(0, 4)).append("****").
					append(session.getLogin().cre_id.substring(session.getLogin().cre_id.length() - 4)).toString();
			
			result.setSpan(new ProtocolSpan(this, tmp), bindHintLen, bindHintLen + viewAgreeLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			result.setSpan(new ForegroundColorSpan(0xFF07679C), bindHintLen, bindHintLen + viewAgreeLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			result.setSpan(new UnderlineSpan(), bindHintLen, bindHintLen + viewAgreeLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			fastbankHint.setText(result);
			
			cardNoEdit = (EditText)findViewById(R.id.card_no);
			cardPhoneEdit = (EditText)findViewById(R.id.card_phone);
			bindCheckBox = (CheckBox)findViewById(R.id.bind_chkbox);
			fastbankCheckBox = (CheckBox)findViewById(R.id.fastbank_chkbox);

			agreementView = (TextView)findViewById(R.id.agreement);
			agreementView.setOnClickListener(new YdtAgreementListener(this));
			
			ydtUidView = (TextView)findViewById(R.id.ydt_uid);
			ydtUidView.setText(AppSession.getInstance().getTransSeq());
			bankInput = (TenpayInputLable)findViewById(R.id.ydt_bank);
			bankInput.setTitle2(getResources().getString(R.string.paycenter_selectydtbank));
			bankInput.setListener(new YdtBankChangeListener(this));
			
			amountInput = (EditText)findViewById(R.id.ydt_amount);
			passEdit = (PassEditWithSoftKeyboard)findViewById(R.id.ydt_pass);
			passEdit.install();
			
			Button next = (Button)findViewById(R.id.next);
			next.setOnClickListener(new YdtSubmitListener(this));
		}
	}

	/**
	 * The first resume starts request 1. Later resumes with a loaded query only refill the
	 * selector when it has no items. An empty list then shows a dialog that cannot be cancelled,
	 * handled by RechargeYdtFinishListener, and noYdtBank is not set on this path.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (ydtBankQuery == null)
		{
			showProgressForResult(1, R.string.connect_progress);
		}
		else if (bankInput.getItems() == null)
		{
			if (ydtBankQuery.banks != null && ydtBankQuery.banks.size() > 0)
			{
				fillBankList();
			}
			else
			{
				//当银行列表为空
				AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle(R.string.rechargeydt_alerttitle)
				.setMessage(R.string.paycenter_noydt)
				.setPositiveButton(R.string.ok, new RechargeYdtFinishListener(this))
				.create();
				ad.show();
				ad.setCancelable(false);
			}
		}
	}
}
