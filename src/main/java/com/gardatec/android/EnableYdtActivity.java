/*
 * Runs a three-step flow that binds a bank card for quick payment. Step 0 queries the available
 * banks, and step 1 sends the card, phone and encrypted password to request a verification code.
 * Step 2 submits that code to finish the binding. getBuffer builds each request and setMessage
 * handles its response, and the step index passed to showProgressForResult selects the same case
 * in both. Pages are shown and hidden to match the step, and Back walks from the code page back to
 * the card form. Step 2 depends on chargeBind from a successful step 1, and both steps read
 * bankType, which must hold the chosen bank before step 1.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Clpay_Fastpay_Chargebind;
import com.gardatec.android.models.Clpay_Ydtbank_Query;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.Md5Util;
import com.gardatec.android.view.PassEditWithSoftKeyboard;
import com.gardatec.android.view.TenpayTitledEditText;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.Base64EncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class EnableYdtActivity extends NetBaseActivity implements
		View.OnClickListener {
	int fromSource;
	LinearLayout firstPage;
	ListView bankList;
	TextView noBankHint;
	LinearLayout secondPage;
	LinearLayout thirdPage;
	TableRow validLayout;
	TableRow cvvLayout;
	LinearLayout oneCentLayout;
	TextView bankNameView;
	TextView enableInfoView;
	EditText cardNumEdit;
	EditText monthEdit;
	EditText yearEdit;
	EditText cvvEdit;
	EditText phoneEdit;
	PassEditWithSoftKeyboard passwdEdit;
	Button nextStepButton;
	TextView phoneNoView;
	TenpayTitledEditText verifyCodeEdit;
	Button resendButton;
	Button confirmButton;
	Clpay_Ydtbank_Query bankQuery;
	/**
	 * Response of step 1; its token, transaction id, business type and parameter fields are echoed
	 * back in step 2.
	 */
	Clpay_Fastpay_Chargebind chargeBind;
	/**
	 * Bank type code sent in steps 1 and 2; it must be set before step 1 runs.
	 */
	String bankType;

	// Clears every card, phone and password input field.
	static void clearInput(EnableYdtActivity activity) {
		activity.cardNumEdit.setText("");
		activity.monthEdit.setText("");
		activity.yearEdit.setText("");
		activity.cvvEdit.setText("");
		activity.phoneEdit.setText("");
		activity.passwdEdit.setText("");
	}

	@Override
	public final MessageBuffer getBuffer(int stepIndex) {
		MessageBuffer buf = new MessageBuffer();

		// Each case sets the endpoint URL as the title and appends the query parameters; an
		// unknown index returns a buffer with neither set.
		switch (stepIndex) {
		case 0:
			buf.title = "https://api.payment.example/cgi-bin/clientv1.0/clpay_fastpay_bank.cgi?ver=2.0&chv=9";
			buf.code = 0;
			buf.append("&fastpay_debit=1");
			break;
		case 1:
			buf.title = "https://api.payment.example/cgi-bin/clientv1.0/clpay_fastpay_chargebind.cgi?ver=2.0&chv=9&req_text=";
			buf.code = 2;

			StringBuffer reqText = new StringBuffer();

			reqText.append("bank_type=");
			reqText.append(bankType);
			reqText.append("&bank_card_id=");
			reqText.append(cardNumEdit.getText().toString().trim());

			// Expiry and CVV are sent only when their rows are visible, so the request matches the
			// form as displayed.
			if (validLayout.getVisibility() == View.VISIBLE) {
				reqText.append("&valid_thru=");

				String month = monthEdit.getText().toString().trim();
				String year = yearEdit.getText().toString().trim();
				// Pads a one-digit month and sends the year before the month, so year 25 and month
				// 3 become 2503; the year is sent as typed.
				if (month.length() == 1)
					month = "0" + month;

				reqText.append(year); // YYMM
				reqText.append(month);
			}
			if (cvvLayout.getVisibility() == View.VISIBLE) {
				reqText.append("&cvv2=");
				reqText.append(cvvEdit.getText().toString().trim());
			}

			reqText.append("&mobile=");
			reqText.append(phoneEdit.getText().toString().trim());
			// The p value is the BCD-encoded timestamp from the password encryptor, then a fixed
			// constant, then the encrypted password, joined without separators.
			reqText.append("&p=");
			String passwd = passwdEdit.getText().toString().trim();
			PassWdEncUtil passwdUtil = new PassWdEncUtil();
			// Step 1 calls encryptPasswd1 while step 2 calls encryptPasswd; both read the
			// timestamp afterwards from the same encryptor instance.
			passwdUtil.encryptPasswd1(passwd);
			String encryptPasswd = passwdUtil.getEncryptPasswd();
			String timeStamp = new BCDEncUtil().BcdEncode(passwdUtil
					.getTimeStamp());
			reqText.append(timeStamp);
			reqText.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
			reqText.append(encryptPasswd);

			buf.append(reqText.toString());
			break;
		case 2:
			buf.title = "https://api.payment.example/cgi-bin/clientv1.0/clpay_fastpay_verify.cgi?ver=2.0&chv=9&req_text=";
			buf.code = 2;

			String verifyCode = verifyCodeEdit.getText().toString().trim();

			StringBuffer reqText1 = new StringBuffer();
			reqText1.append("token=");
			// These values come from the step 1 response, so this case needs a prior successful
			// chargebind.
			reqText1.append(chargeBind.token);
			reqText1.append("&verify_code=");
			reqText1.append(verifyCode);
			reqText1.append("&transaction_id=");
			reqText1.append(chargeBind.transaction_id);
			reqText1.append("&mobile=");
			reqText1.append(phoneEdit.getText().toString().trim());
			reqText1.append("&business_type=");
			reqText1.append(chargeBind.business_type);
			reqText1.append("&p=");

			PassWdEncUtil passwdUtil1 = new PassWdEncUtil();
			passwdUtil1.encryptPasswd(passwdEdit.getText().toString().trim());
			String encryptPasswd1 = passwdUtil1.getEncryptPasswd();
			String timeStamp1 = new BCDEncUtil().BcdEncode(passwdUtil1
					.getTimeStamp());
			reqText1.append(timeStamp1);
			reqText1.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
			reqText1.append(encryptPasswd1);

			reqText1.append("&auth_params=");
			reqText1.append(chargeBind.auth_params);
			reqText1.append("&bank_type=");
			reqText1.append(bankType);
			reqText1.append("&exten_params=");
			reqText1.append(chargeBind.exten_params);
			// For certificate users the code becomes 1, but the cn and signature fields are added
			// only when a current certificate ID exists.
			if ("1".equals(session.getLogin().is_certuser)) {
				buf.code = 1;
				if (session.getLogin().currentCertID != null) {
					reqText1.append("&cn=");
					reqText1.append(session.getLogin().currentCertID);

					// The signed text is the field-name list, then the transaction sequence, the
					// three parts of p, the verify code, the business type and the transaction id;
					// it is Base64-encoded, hashed with MD5 and signed with the current
					// certificate.
					StringBuffer orgString = new StringBuffer("");
					reqText1.append("&signseq=");
					orgString
							.append("uin|p|verify_code|business_type|transaction_id");
					reqText1.append("uin|p|verify_code|business_type|transaction_id");

					reqText1.append("&signstr=");
					orgString.append(session.getTransSeq());

					orgString.append(timeStamp1);
					orgString.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
					orgString.append(encryptPasswd1);

					orgString.append(verifyCode);
					orgString.append(chargeBind.business_type);
					orgString.append(chargeBind.transaction_id);

					String orgString2 = new Base64EncUtil().base64Encode(orgString.toString());
					String orgStringMd5 = Md5Util.stringMd5(orgString2);
					String userSig;
					userSig = CertUtil.getInstance().genUserSig(session.getLogin().currentCertID, orgStringMd5);

					// If signing returns null, the buffer carries the certificate error message
					// and is returned before the request text is appended, leaving the body empty.
					if (null != userSig)
						reqText1.append(userSig);
					else {
						buf.message = getResources().getString(
								R.string.cert_error);
						return buf;
					}
				}
			}

			buf.append(reqText1.toString());

			break;
		default:
			break;
		}

		return buf;
	}

	@Override
	public final void setMessage(int stepIndex, String response) {
		// A null response only shows a toast; no page changes.
		if (response == null) {
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT)
					.show();
		} else {
			switch (stepIndex) {
			case 0:
				try {
					bankQuery = new Clpay_Ydtbank_Query();
					XmlResponseParser.parse(bankQuery, response);
					if (AppUtils.handleRetCode(context, bankQuery)) {
						// Only a non-null, empty bank list shows the no-bank hint; a null list
						// falls through to setting the adapter.
						if (bankQuery.banks != null
								&& bankQuery.banks.size() == 0) {
							noBankHint.setVisibility(View.VISIBLE);
						} else {
							noBankHint.setVisibility(View.GONE);
							bankList.setAdapter(new BankListAdapter(EnableYdtActivity.this, this));
							bankList.setOnItemClickListener(new BankItemClickListener(EnableYdtActivity.this));
						}
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			case 1:
				try {
					// A fresh chargeBind replaces any earlier one, so after a resend, step 2 uses
					// the latest token and transaction id.
					chargeBind = new Clpay_Fastpay_Chargebind();
					XmlResponseParser.parse(chargeBind, response);
					if (AppUtils.handleRetCode(context, chargeBind)) {
						secondPage.setVisibility(View.GONE);
						thirdPage.setVisibility(View.VISIBLE);
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						final String tipPrefix = getResources().getString(
								R.string.dongtaimima_word_left);
						stringBuilder.append(tipPrefix);
						final String phone = phoneEdit.getText().toString()
								.trim();
						// Keeps the first three characters and everything from index 7, so
						// 13812345678 becomes 138****5678; the check in onClick for at least 11
						// characters keeps substring(7) in range.
						final String hidePhone = phone.substring(0, 3) + "****"
								+ phone.substring(7);
						stringBuilder.append(hidePhone);
						// The colour span covers exactly the masked number, from the end of the
						// prefix to the end of hidePhone.
						stringBuilder.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(R.color.money_color)),
								tipPrefix.length(), tipPrefix.length()
										+ hidePhone.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						stringBuilder.append(getResources().getString(
								R.string.dongtaimima_word_right));

						phoneNoView.setText(stringBuilder);
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			case 2:
				try {
					BaseModel baseModel = new BaseModel();
					XmlResponseParser.parse(baseModel, response);
					if (AppUtils.handleRetCode(context, baseModel)) {
						// The success dialog is not cancelable, so Back doesn't dismiss it; its OK
						// button is handled by ToMainClickListener.
						AlertDialog alert = new AlertDialog.Builder(context)
								.setTitle(R.string.alert)
								.setMessage(R.string.enable_ydt_success2)
								.setPositiveButton(R.string.ok,
										new ToMainClickListener(this))
								.setCancelable(false)
								.setOnKeyListener(new SearchKeyBlockListener(this))
								.create();
						alert.show();
					}
				} catch (ApiParseException e) {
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
		switch (v.getId()) {
		case R.id.enable_ydt_next_step_btn:
			// A certificate user with no current certificate, for whom checkCert also fails, is
			// sent to the certificate download dialog instead of to validation.
			if ("1".equals(session.getLogin().is_certuser)
					&& session.getLogin().currentCertID == null && !AppUtils.checkCert())
				AppUtils.showDownloadCertDialog(context);
			else {
				String cardNum = cardNumEdit.getText().toString().trim();
				String month = monthEdit.getText().toString();
				String year = yearEdit.getText().toString();
				String phone = phoneEdit.getText().toString().trim();

				// Checks stop at the first failure, with a toast: a card of at least 15
				// characters, a month from 1 to 12, a year above 10, a numeric CVV of at least 3
				// characters, a numeric phone of 11 or more characters, and a password
				// InputValidator accepts.
				if (cardNum.length() < 15) {
					Toast.makeText(context, R.string.enable_ydt_correct_bank_card,
							Toast.LENGTH_LONG).show();
					return;
				}
				if (validLayout.getVisibility() == View.VISIBLE) {
					try {
						int intMonth = Integer.parseInt(month);
						int intYear = Integer.parseInt(year);
						if (intMonth <= 0 || intMonth > 12) {
							Toast.makeText(context,
									R.string.enable_ydt_correct_valid_month,
									Toast.LENGTH_LONG).show();
							return;
						} else if (intYear <= 10) {
							Toast.makeText(context,
									R.string.enable_ydt_correct_valid_year,
									Toast.LENGTH_LONG).show();
							return;
						}
					} catch (NumberFormatException e) {
						Toast.makeText(context, R.string.enable_ydt_correct_valid,
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (cvvLayout.getVisibility() == View.VISIBLE) {
					String cvv = cvvEdit.getText().toString();
					try {
						Integer.parseInt(cvv);
						if (cvv.length() < 3) {
							Toast.makeText(context,
									R.string.enable_ydt_correct_cvv,
									Toast.LENGTH_LONG).show();
							return;
						}
					} catch (NumberFormatException e) {
						Toast.makeText(context, R.string.enable_ydt_correct_cvv,
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (phone.length() < 11) {
					Toast.makeText(context, R.string.enable_ydt_correct_phone,
							Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// The phone is parsed as a long because an 11-digit number such as 13812345678
					// exceeds the int maximum of 2,147,483,647.
					Long.parseLong(phone);
				} catch (NumberFormatException e) {
					Toast.makeText(context, R.string.enable_ydt_correct_phone,
							Toast.LENGTH_LONG).show();
					return;
				}
				String passwd = passwdEdit.getText().toString().trim();
				// A nonzero result is a string resource id, shown directly as the toast text.
				int pwdErrorId = InputValidator.checkPassword(passwd);
				if (pwdErrorId != 0) {
					Toast.makeText(context, pwdErrorId, Toast.LENGTH_LONG).show();
					return;
				}

				// All checks passed, so step 1 requests the verification code.
				showProgressForResult(1, R.string.reading_progress);
			}
			break;
		case R.id.enable_ydt_resend_btn:
			// Resend repeats step 1 with the current form values and no revalidation.
			showProgressForResult(1, R.string.reading_progress);
			break;
		case R.id.enable_ydt_confirm_btn:
			if (verifyCodeEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(context, R.string.dongtaimima_correct,
						Toast.LENGTH_LONG).show();
				return;
			}
			// The soft keyboard is hidden before the step 2 request is sent.
			InputMethodManager inputSystem = (InputMethodManager) verifyCodeEdit
					.getContext().getSystemService(INPUT_METHOD_SERVICE);
			inputSystem.hideSoftInputFromWindow(
					verifyCodeEdit.getWindowToken(), 0);
			showProgressForResult(2, R.string.reading_progress);
			break;
		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enable_ydt);

		Intent intent = getIntent();
		if (intent != null) {
			fromSource = intent.getIntExtra("from", 0);
		}

		// Without a login, the activity finishes before any view is bound.
		if (!AppUtils.checkLogin(this)) {
			finish();
		} else {
			firstPage = (LinearLayout) findViewById(R.id.enable_ydt_first_page);
			bankList = (ListView) findViewById(R.id.enable_ydt_bank_listview);
			noBankHint = (TextView) findViewById(R.id.enable_ydt_no_bank);
			secondPage = (LinearLayout) findViewById(R.id.enable_ydt_second_page);
			validLayout = (TableRow) findViewById(R.id.enable_ydt_valid_layout);
			cvvLayout = (TableRow) findViewById(R.id.enable_ydt_cvv_layout);
			bankNameView = (TextView) findViewById(R.id.enable_ydt_bank_name);
			enableInfoView = (TextView) findViewById(R.id.enable_ydt_enable_info);

			final MovementMethod mm = enableInfoView.getMovementMethod();
			// Link movement is installed only if it is missing and links are clickable, so taps
			// reach the spans set below.
			if ((mm == null || !(mm instanceof LinkMovementMethod))) {
				if (enableInfoView.getLinksClickable()) {
					enableInfoView.setMovementMethod(LinkMovementMethod
							.getInstance());
				}
			}
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
			final String tipPrefix = getResources().getString(
					R.string.enable_ydt_enable_info);
			final int tipPrefixLength = tipPrefix.length();
			stringBuilder.append(tipPrefix);
			final String tipClick = getResources().getString(
					R.string.enable_ydt_click_view);
			final int tipClickLength = tipClick.length();
			stringBuilder.append(tipClick);
			// Holder details for the tip span: the true name, then the ID with only its first four
			// and last four characters shown around four asterisks.
			StringBuffer name = new StringBuffer();
			name.append(context.getResources().getString(
					R.string.enable_ydt_card_holder_name));
			name.append(session.getLogin().purchaser_true_name);
			name.append("\n");
			name.append(context.getResources().getString(
					R.string.enable_ydt_card_holder_id));
			name.append(session.getLogin().cre_id.substring(0, 4));
			name.append("****");
			name.append(session.getLogin().cre_id
					.substring(session.getLogin().cre_id.length() - 4));
			// The click-tip spans cover the range from the prefix length to the prefix length plus
			// the click length; a 10-character prefix and a 4-character click text give 10 to 14.
			stringBuilder.setSpan(new AgreementTipSpan(EnableYdtActivity.this, name.toString()), tipPrefixLength,
					tipPrefixLength + tipClickLength,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			stringBuilder.setSpan(new ForegroundColorSpan(-16291940), tipPrefixLength,
					tipPrefixLength + tipClickLength,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			stringBuilder.setSpan(new UnderlineSpan(), tipPrefixLength,
					tipPrefixLength + tipClickLength,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			final String tipLink = getResources().getString(
					R.string.enable_ydt_pls_read);
			final int tipLinkLength = tipLink.length();

			stringBuilder.append(tipLink);

			final String agreement = getResources().getString(
					R.string.enable_ydt_pay_agreement);
			final int agreementLength = agreement.length();
			stringBuilder.append(agreement);
			// The agreement spans start after the prefix, click tip and reading hint combined and
			// run for the agreement's length, so every offset depends on the append order above.
			stringBuilder.setSpan(new AgreementLinkSpan(EnableYdtActivity.this),
					tipPrefixLength + tipClickLength + tipLinkLength,
					tipPrefixLength + tipClickLength + tipLinkLength
							+ agreementLength,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			stringBuilder.setSpan(new ForegroundColorSpan(-16291940), tipPrefixLength
					+ tipClickLength + tipLinkLength, tipPrefixLength
					+ tipClickLength + tipLinkLength + agreementLength,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			stringBuilder.setSpan(new UnderlineSpan(), tipPrefixLength
					+ tipClickLength + tipLinkLength, tipPrefixLength
					+ tipClickLength + tipLinkLength + agreementLength,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			enableInfoView.setText(stringBuilder);

			cardNumEdit = (EditText) findViewById(R.id.enable_ydt_card_num);
			monthEdit = (EditText) findViewById(R.id.enable_ydt_card_month);
			yearEdit = (EditText) findViewById(R.id.enable_ydt_card_year);
			cvvEdit = (EditText) findViewById(R.id.enable_ydt_card_cvv);
			phoneEdit = (EditText) findViewById(R.id.enable_ydt_bank_phone);
			passwdEdit = (PassEditWithSoftKeyboard) findViewById(R.id.enable_ydt_pay_passwd);
			passwdEdit.install();

			nextStepButton = (Button) findViewById(R.id.enable_ydt_next_step_btn);
			nextStepButton.setOnClickListener(this);

			thirdPage = (LinearLayout) findViewById(R.id.enable_ydt_third_page);
			oneCentLayout = (LinearLayout) findViewById(R.id.enable_ydt_onecent_layout);
			phoneNoView = (TextView) findViewById(R.id.enable_ydt_phone_no);
			verifyCodeEdit = (TenpayTitledEditText) findViewById(R.id.enable_ydt_verify_code);
			resendButton = (Button) findViewById(R.id.enable_ydt_resend_btn);
			resendButton.setOnClickListener(this);
			confirmButton = (Button) findViewById(R.id.enable_ydt_confirm_btn);
			confirmButton.setOnClickListener(this);

			// Step 0 starts only after all views and listeners are bound, because its response
			// fills bankList and noBankHint.
			showProgressForResult(0,
					R.string.reading_progress);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		switch (keyCode) {
		// if back key pressed
		case KeyEvent.KEYCODE_BACK:
			// Back on the card form asks for confirmation in a dialog, Back on the code page
			// returns to the card form, and otherwise default handling applies.
			if (secondPage.getVisibility() == View.VISIBLE) {
				AlertDialog alert = new AlertDialog.Builder(context)
						.setTitle(R.string.alert)
						.setMessage(R.string.enable_ydt_exit_tip)
						.setPositiveButton(R.string.ok,
								new ReselectBankClickListener(this))
						.setNegativeButton(R.string.cancel,
								new CancelDialogListener(this))
						.setCancelable(true)
						.setOnKeyListener(
								new SearchKeyBlockDialogListener(this))
						.create();
				alert.show();
			} else if (thirdPage.getVisibility() == View.VISIBLE) {
				thirdPage.setVisibility(View.GONE);
				secondPage.setVisibility(View.VISIBLE);
			} else {
				b = super.onKeyDown(keyCode, event);
			}

			break;
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}

		return b;
	}
}
