/*
 * Drives a two-step remittance screen: the user fills a form, a first request returns the fees for
 * confirmation, and a second request confirms the transfer. getBuffer(type) builds each request's
 * endpoint and query string, and setMessage(type, param) handles the matching reply. Type 0 is the
 * initial remit request, 1 the confirmation and 2 the limit query. The type 0 reply is parsed into
 * remitPay, whose trans_id and fee fields the type 1 request sends back, so confirmation needs a
 * successful type 0 reply first. Limit data is cached in a file and reused in onCreate while the
 * POSTMONEY configuration is unchanged.
 */
package com.gardatec.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Remit_Pay;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.PassEditWithSoftKeyboard;
import com.gardatec.android.view.TenpayInputLable;

import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class RemitActivity extends NetBaseActivity {
	/**
	 * Holds the last parsed reply, from the cache file or from any request type; setMessage
	 * replaces it with a fresh object before parsing each reply.
	 */
	Remit_Pay remitPay;
	
	EditText myPhoneInput;
	CheckBox myPhoneCheckBox;
	TextView alertText;
	/**
	 * Alert text template; the limit data replaces its "2-5" with the fetch_days value.
	 */
	String addrAlertText;
	/**
	 * Labels for the type selector; the selected index 0, 1 or 2 decides which destination fields
	 * getBuffer fills.
	 */
	private String[] remitTypes;
	
	/**
	 * Only one of confirmLayout and fillLayout is visible at a time: a type 0 reply switches to
	 * confirmLayout, and Back switches to fillLayout again.
	 */
	private LinearLayout confirmLayout;
	private LinearLayout fillLayout;
	
	@Override
	public final MessageBuffer getBuffer(int type) {
		MessageBuffer mb = new MessageBuffer();
		mb.code = 1;
		Cl_Login loginres = AppSession.getInstance().getLogin();
		StringBuffer sb = new StringBuffer();
		String pass = "";
		switch(type) {
		case 0:
			String _url = "https://cl.paygate.example/cgi-bin/clappv1.0/cl_post_request_remit.cgi?ver=2.0&chv=9&req_text=";
			mb.title = _url;
			// remit_type is the selected index plus one. For example, index 0 sends remit_type=1
			// with address and postal code, index 1 sends the encrypted password, and index 2
			// sends the card account.
			int remittype = remitTypeLabel.getSelectedIndex();
			sb.append("remit_type=");
			sb.append(remittype+1);
			sb.append("&dest_name=");
			sb.append(Uri.encode(nameInput.getText().toString()));
			sb.append("&dest_addr=");
			// Fields that don't apply to the chosen type are still sent with empty values, so the
			// key list is the same for every type.
			if (remittype==0) sb.append(Uri.encode(addrInput.getText().toString()));
			sb.append("&dest_postalcode=");
			if (remittype==0) sb.append(postalCodeInput.getText().toString());
			sb.append("&src_name=");
			sb.append(Uri.encode(loginres.purchaser_true_name));
			sb.append("&desc=");
			sb.append("&src_cash_notify=");
			// Sender cash notification is sent only for indexes 0 and 1 with the checkbox ticked;
			// otherwise src_cash_notify=0 is sent with an empty src_phone.
			if (remitTypeLabel.getSelectedIndex()<2 && myPhoneCheckBox.isChecked()) {
				sb.append(1);
				sb.append("&src_phone=");
				sb.append(myPhoneInput.getText().toString());
			} else {
				sb.append(0);
				sb.append("&src_phone=");
			}
			sb.append("&dest_cash_notify=0");
			sb.append("&dest_phone=");
			String passStr = passInput.getText().toString();
			sb.append("&dest_passwd=");
			// The password is sent only in the form returned by PassWdEncUtil, and only when it is
			// non-empty; pass keeps that value for the signature below.
			if (remittype==1 && (!"".equals(passStr))) {
				PassWdEncUtil pwe = new PassWdEncUtil();
				pwe.encryptPasswd2(passStr);
				pass = pwe.getEncryptPasswd();
				sb.append(pass);
			} 
			sb.append("&dest_card=");
			if (remittype==2) sb.append(accountInput.getText().toString());
			sb.append("&remit_fee=");
			// The amount text goes through AppUtils.yuanToFenPrecise; the signature below uses the
			// same call, so both carry the same value.
			sb.append(AppUtils.yuanToFenPrecise(amountInput.getText().toString()));
			
			// A cert user with a current cert ID adds cn and a signature. A cert user without one
			// sends neither and keeps code 1.
			if ("1".equals(loginres.is_certuser)) {
				if (loginres.currentCertID!=null) {
					sb.append("&cn=");
					sb.append(loginres.currentCertID);
					// The signed string repeats the request fields in the same order, joined by
					// "~~" instead of "&". Its values are raw rather than Uri-encoded, the two
					// cash_notify fields are left out, and dest_phone comes last. Keep it in step
					// with the query string when fields change.
					StringBuffer signBuffer = new StringBuffer();
					signBuffer.append("remit_type=");
					signBuffer.append(remittype+1);
					signBuffer.append("~~dest_name=");
					signBuffer.append(nameInput.getText().toString());
					signBuffer.append("~~dest_addr=");
					if (remittype==0) signBuffer.append(addrInput.getText().toString());
					signBuffer.append("~~dest_postalcode=");
					if (remittype==0) signBuffer.append(postalCodeInput.getText().toString());
					signBuffer.append("~~src_name=");
					signBuffer.append(loginres.purchaser_true_name);
					signBuffer.append("~~desc=");
					signBuffer.append("~~src_phone=");
					if (remitTypeLabel.getSelectedIndex()<2 && myPhoneCheckBox.isChecked()) {
						signBuffer.append(myPhoneInput.getText().toString());
					}
					signBuffer.append("~~dest_passwd=");
					if (remittype==1) signBuffer.append(pass);
					signBuffer.append("~~dest_card=");
					if (remittype==2) signBuffer.append(accountInput.getText().toString());
					signBuffer.append("~~remit_fee=");
					signBuffer.append(AppUtils.yuanToFenPrecise(amountInput.getText().toString()));
					signBuffer.append("~~dest_phone=");
					
					Object[] obj = {"signseq ---->", signBuffer.toString()};
					
				    String cert_str = CertUtil.getInstance().genUserSig(loginres.currentCertID, signBuffer.toString());
				    Object[] obj2 = {"cert_str ---->", cert_str};
					// With no signature, cert_error becomes the message and the method returns
					// before any query string is set.
					if (cert_str==null) {
						mb.message = getResources().getString(R.string.cert_error);
						return mb;
					} else {
						sb.append("&sign_dest=");
						sb.append(cert_str);
					}
				}
			} else {
				mb.code = 2;
			}
			
			break;
			
		// Confirmation echoes trans_id, total_fee and remit_fee from the type 0 reply held in
		// remitPay, so it must follow a successful type 0 reply.
		case 1:
			String _urlw = "https://cl.paygate.example/cgi-bin/clappv1.0/cl_post_confirm_remit.cgi?ver=2.0&chv=9&req_text=";
			mb.title = _urlw;
			sb.append("trans_id=");
			sb.append(remitPay.trans_id);
			sb.append("&total_fee=");
			sb.append(remitPay.total_fee);
			sb.append("&remit_fee=");
			sb.append(remitPay.remit_fee);
			if ("1".equals(loginres.is_certuser)) {
				if (loginres.currentCertID!=null) {
					sb.append("&cn=");
					sb.append(loginres.currentCertID);
					// The same three fields are signed, joined by "~~"; here the unsigned string
					// is also sent as sign_src alongside the signature.
					StringBuffer signBuffer = new StringBuffer();
					signBuffer.append("trans_id=");
					signBuffer.append(remitPay.trans_id);
					signBuffer.append("~~total_fee=");
					signBuffer.append(remitPay.total_fee);
					signBuffer.append("~~remit_fee=");
					signBuffer.append(remitPay.remit_fee);
					Object[] obj = {"signseq ---->", signBuffer.toString()};
				    String cert_str = CertUtil.getInstance().genUserSig(loginres.currentCertID, signBuffer.toString());
				    Object[] obj2 = {"cert_str ---->", cert_str};
					if (cert_str==null) {
						mb.message = getResources().getString(R.string.cert_error);
						return mb;
					} else {
						sb.append("&sign_src=");
						sb.append(signBuffer.toString());
						sb.append("&sign_dest=");
						sb.append(cert_str);
					}
				}
			} else {
				mb.code = 2;
			}
			break;
			
		case 2:
			// Unlike the other two, this endpoint has no req_text parameter, and the buffer starts
			// with "&uin="; code is 0 whatever the login.
			String _urlp = "https://cl.paygate.example/cgi-bin/clappv1.0/cl_post_query_conf_remit.cgi?ver=2.0&chv=9";
			mb.title = _urlp;
			mb.code = 0;
			sb.append("&uin=");
			sb.append(loginres.cftuid);
			break;
		default:
			// An unknown type returns the initial buffer: code 1, with no title and no query
			// string.
			return mb;
		}
		
		mb.setBuffer(sb);
		
		return mb;
	}

	@Override
	public final void setMessage(int type, String param) {
		if (param==null) {
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
		} else {
			try {
				remitPay = new Remit_Pay();
				XmlResponseParser.parse(remitPay, param);
				if (AppUtils.handleRetCode(context, remitPay)) {
					switch(type) {
					case 0 : // remit
						fillLayout.setVisibility(View.GONE);
						confirmLayout.setVisibility(View.VISIBLE);
						// Index 0 shows the address rows, 2 shows the account row and 1 shows
						// neither, matching the fields getBuffer sends for each type.
						switch(remitTypeLabel.getSelectedIndex()) {
						case 0:
							confirmAddrLayout.setVisibility(View.VISIBLE);
							confirmAccountLayout.setVisibility(View.GONE);
							break;
						case 1:
							confirmAddrLayout.setVisibility(View.GONE);
							confirmAccountLayout.setVisibility(View.GONE);
							break;
						case 2:
							confirmAddrLayout.setVisibility(View.GONE);
							confirmAccountLayout.setVisibility(View.VISIBLE);
							break;
						}
						// The amounts shown come from the reply's remit_fee, remit_pay_fee,
						// procedure_fee and total_fee, not from the form; the remaining rows copy
						// the form text.
						confirmAmountText.setText(AppUtils.formatAmount(remitPay.remit_fee, 0));
						confirmTypeText.setText(remitTypeLabel.getText());
						confirmNameText.setText(nameInput.getText());
						confirmAddrText.setText(addrInput.getText());
						confirmCodeText.setText(postalCodeInput.getText());
						confirmAccountText.setText(accountInput.getText());
						confirmCommissionText.setText(AppUtils.formatAmount(remitPay.remit_pay_fee, 0));
						confirmFeeText.setText(AppUtils.formatAmount(remitPay.procedure_fee, 0));
						confirmTotalText.setText(AppUtils.formatAmount(remitPay.total_fee, 0));
						// Hides the soft keyboard, using nameInput's window token.
						InputMethodManager im = (InputMethodManager) (nameInput.getContext()
								.getSystemService(INPUT_METHOD_SERVICE));
						im.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
						break;
					case 1: // confirm
						// The confirm reply's token_id is passed to PayGateLoader together with
						// "1"; the instance is not kept.
						PayGateLoader pgl = new PayGateLoader(context, remitPay.token_id, "1");
						break;
					case 2: // p_limit
						// Caches the raw reply for onCreate to reuse and records the POSTMONEY
						// config version, which onCreate checks through AppUtils.isConfigChanged.
						AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "remit_conf", param);
						AppUtils.saveConfVer(context, "POSTMONEY");
						String hint = getResources().getString(R.string.remit_pay_limint_hint);
						// Puts the live values into the text: "2-5" in the alert becomes
						// fetch_days, and "5000" in the hint becomes the formatted limit.
						addrAlertText = addrAlertText.replace("2-5", remitPay.fetch_days);
						alertText.setText(addrAlertText);
						amountInput.setHint(hint.replace("5000", AppUtils.formatAmount(remitPay.limit, 0)));
						break;
					}
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Without a login, the activity closes before any layout is set or any view is looked up.
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		} 
		
		setContentView(R.layout.remit);
		remitTypes = getResources().getStringArray(R.array.remit_type);
		addrAlertText = getResources().getString(R.string.remit_addr_alert);

		confirmLayout = (LinearLayout) findViewById(R.id.remit_confirm_layout);
		fillLayout = (LinearLayout) findViewById(R.id.remit_fill_layout);
		addrLayout = (LinearLayout) findViewById(R.id.remit_addr_layout);
		passLayout = (LinearLayout) findViewById(R.id.remit_pass_layout);
		accountLayout = (LinearLayout) findViewById(R.id.remit_account_layout);
		
		confirmAddrLayout = (LinearLayout) findViewById(R.id.remit_confirm_addr_layout);
		confirmAccountLayout = (LinearLayout) findViewById(R.id.remit_confirm_account_layout);
		
		remitTypeLabel = (TenpayInputLable) findViewById(R.id.remit_type);
		remitTypeLabel.setTitle2(getResources().getString(R.string.remit_type_title));
		remitTypeLabel.setItems(remitTypes);
		// RemitTabChangeListener receives this activity, as do the other listeners set below.
		remitTypeLabel.setListener(new RemitTabChangeListener(this));
		
		amountInput = (EditText) findViewById(R.id.remit_amount);
		nameInput = (EditText) findViewById(R.id.remit_name);
		addrInput = (EditText) findViewById(R.id.remit_addr);
		postalCodeInput = (EditText) findViewById(R.id.remit_code);
		
		passInput = (PassEditWithSoftKeyboard) findViewById(R.id.remit_pass);
		passInput.install();
		repassInput = (PassEditWithSoftKeyboard) findViewById(R.id.remit_repass);
		repassInput.install();
		passInput.addTextChangedListener(new RemitNameWatcher(this));
		repassInput.addTextChangedListener(new RemitMessageWatcher(this));
		
		accountInput = (EditText) findViewById(R.id.remit_account);
		alertText = (TextView) findViewById(R.id.remit_alert);

		myPhoneInput = (EditText) findViewById(R.id.remit_myphone);
		myPhoneCheckBox = (CheckBox) findViewById(R.id.remit_myphone_chkbox);
		myPhoneCheckBox.setOnCheckedChangeListener(new RemitPhoneSwitchListener(this));
		
		confirmAmountText = (TextView)findViewById(R.id.remit_confirm_amount);
		confirmTypeText = (TextView)findViewById(R.id.remit_confirm_type);
		confirmNameText = (TextView)findViewById(R.id.remit_confirm_name);
		confirmAddrText = (TextView)findViewById(R.id.remit_confirm_addr);
		confirmCodeText = (TextView)findViewById(R.id.remit_confirm_code);
		confirmAccountText = (TextView)findViewById(R.id.remit_confirm_account);
		confirmCommissionText = (TextView)findViewById(R.id.remit_confirm_commission);
		confirmFeeText = (TextView)findViewById(R.id.remit_confirm_fee);
		confirmTotalText = (TextView)findViewById(R.id.remit_confirm_total);
		
		nextButton = (Button) findViewById(R.id.remit_next);
		nextButton.setOnClickListener(new RemitSubmitListener(this));
		
		commitButton = (Button) findViewById(R.id.remit_commit);
		commitButton.setOnClickListener(new RemitConfirmListener(this));
		
		// For the limit data, the cached reply is reused while POSTMONEY is unchanged, otherwise a
		// type 2 query is started. Any exception while parsing the cache discards it, so the query
		// runs instead.
		if (remitPay==null) {
			if (!AppUtils.isConfigChanged(context, "POSTMONEY")) {
				// get life data from cache file.
				Object[] msg = {"will read life data from cache"};
				String cfxml = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/", "remit_conf");
				if (cfxml!=null && cfxml.length()>0) {
					try {
						remitPay = new Remit_Pay();
						XmlResponseParser.parse(remitPay, cfxml);
					} catch (Exception e) {
						remitPay = null;
						e.printStackTrace();
					}
				} 
				
			} 
			// it means the cache is not usefull or pass deadline.
			if (remitPay==null) {
				// 查询转账限制
				showProgressForResult(2, R.string.remit_query_progress);
			}
		}
		
		// When the cache supplied remitPay, the limit text is applied here; after a type 2 query,
		// setMessage case 2 applies the same text.
		if (remitPay!=null) {
			String hint = getResources().getString(R.string.remit_pay_limint_hint);
			addrAlertText = addrAlertText.replace("2-5", remitPay.fetch_days);
			alertText.setText(addrAlertText);
			amountInput.setHint(hint.replace("5000", AppUtils.formatAmount(remitPay.limit, 0)));
		}
	}

	private Button nextButton;
	private Button commitButton;
	
	/**
	 * These views are package-private, so classes in the same package can reach them; all of them
	 * are bound in onCreate.
	 */
	LinearLayout addrLayout;
	LinearLayout passLayout;
	LinearLayout accountLayout;
	
	TenpayInputLable remitTypeLabel;
	EditText amountInput;
	EditText nameInput;
	EditText addrInput;
	EditText postalCodeInput;
	
	PassEditWithSoftKeyboard passInput;
	PassEditWithSoftKeyboard repassInput;
	
	EditText accountInput;
	
	private LinearLayout confirmAddrLayout;
	private LinearLayout confirmAccountLayout;
	private TextView confirmAmountText;
	private TextView confirmTypeText;
	private TextView confirmNameText;
	private TextView confirmAddrText;
	private TextView confirmCodeText;
	private TextView confirmAccountText;
	private TextView confirmCommissionText;
	private TextView confirmFeeText;
	private TextView confirmTotalText;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.remit_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the confirmation view returns to the form and consumes the key. Every other key,
		// including Back on the form, falls through to the default handling.
		boolean flag = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (confirmLayout.getVisibility()==View.VISIBLE) {
				fillLayout.setVisibility(View.VISIBLE);
				confirmLayout.setVisibility(View.GONE);
				flag = true;
				break;
			} 
			// otherwise fall through to the default handling
		default: 
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search opens RemitQueryActivity and the main item opens MainUIActivity; neither one
		// finishes this activity.
		switch (item.getItemId()) {
		case R.id.search_menu_exit:
			AppUtils.showExitDialog(this);
			return true;
		case R.id.search_menu_search:
			Intent intent = new Intent(this, RemitQueryActivity.class);
			startActivity(intent);
			return true;
		case R.id.search_menu_goto_mainui:
			Intent intent2 = new Intent(this, MainUIActivity.class);
			startActivity(intent2);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
