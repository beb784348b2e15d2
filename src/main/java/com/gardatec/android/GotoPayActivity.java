/*
 * Runs a two-step transfer to another account: an input form collects the payee account, an
 * optional real name, the amount and a note, a pre-pay request checks them, and a confirm form
 * then takes the pay password and sends the transfer. Clicks in onClick validate input and call
 * showProgressForResult with code 0, 1 or 2. These codes match the cases of getBuffer, which
 * builds each request, and of setMessage, which handles each reply. Code 0 must succeed first,
 * because its reply fills confirmCharge and the confirm-form text views that code 1 reads. Code 2
 * fetches the payee history that showPayeeHistory lists in a dialog.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Confirm_Charge;
import com.gardatec.android.models.Cl_Query_Payee_List;
import com.gardatec.android.models.Confirm_Transfer_Result;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.view.PassEditWithSoftKeyboard;

import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class GotoPayActivity extends NetBaseActivity implements View.OnClickListener {

	Button nextButton;

	Button confirmButton;

	ImageButton queryButton;

	EditText payeeAccountEdit;

	EditText payeeNameEdit;

	EditText payAmountEdit;

	EditText payNoteEdit;

	PassEditWithSoftKeyboard payPasswordEdit;

	TextView payeeAccountText;

	TextView payeeTrueNameText;

	TextView balanceText;

	TextView confirmAmountText;

	LinearLayout wantPayLayout;

	LinearLayout confirmPayLayout;

	/**
	 * Item checked when the payee history dialog opens.
	 */
	int selectedPayeeIndex;

	/**
	 * Set in onClick when a real name was typed, then sent as verify_name=1 or 0 in both the
	 * pre-pay and confirm requests and in the pre-pay signature source.
	 */
	boolean verifyName = false;

	/**
	 * Reply of the pre-pay request; its sp_billno goes into the confirm request, so a confirm
	 * request needs an earlier pre-pay reply.
	 */
	Cl_Confirm_Charge confirmCharge = null;

	/**
	 * Cached payee history; while it is null or empty, the query button fetches it again.
	 */
	Cl_Query_Payee_List payeeList = null;

	/**
	 * Dialog labels built from payeeList, kept so that a reopened dialog can skip rebuilding them.
	 */
	String[] payeeNames = null;

	/**
	 * True when the login's is_certuser is "1"; requests are then signed with the user's
	 * certificate.
	 */
	private boolean isCertUser = false;

	/**
	 * Posted once at start for certificate users, and again one second after a failed signature.
	 */
	Runnable certErrorTask = new GotoPayCheckRunnable(this);

	/**
	 * Opens a single-choice dialog of past payees. Labels are rebuilt when asked or when not yet
	 * built: an entry with key 10001 and value X becomes "10001 (X)", and an entry with an empty
	 * value gets the gotopay_namenull text appended to its key. An empty or missing list yields
	 * one placeholder item.
	 */
	private void showPayeeHistory(boolean needInitArr) {

		if (needInitArr || payeeNames == null) {
			if (payeeList == null || payeeList.getResult().size() == 0) {
				payeeNames = new String[] { getResources().getString(
						R.string.gotopay_arraynull) };
			} else {
				payeeNames = new String[payeeList.getResult().size()];
				for (int index = 0; index < payeeNames.length; index++) {
					if (payeeList.getResult().get(index).value == null
							|| payeeList.getResult().get(index).value.length() == 0) {
						payeeNames[index] = payeeList.getResult().get(index).key
								+ getResources().getString(
										R.string.gotopay_namenull);
					} else {
						payeeNames[index] = payeeList.getResult().get(index).key
								+ " ("
								+ payeeList.getResult().get(index).value
								+ ")";

					}

				}
			}
		}

		new AlertDialog.Builder(context).setTitle(R.string.gotopay_payeehis)
				.setSingleChoiceItems(payeeNames, selectedPayeeIndex,
						new GotoPayBankSelectListener(this)).setNegativeButton(
						R.string.cancel, new DismissDialogListener(this))
				.create().show();

	}

	/**
	 * Builds the request for a message code: the URL prefix goes in title and the query text in
	 * the buffer. code is 1 for certificate users and for the history query, and 2 otherwise.
	 */
	@Override
	public final MessageBuffer getBuffer(int code) {
		MessageBuffer buffer = new MessageBuffer();

		switch (code) {
		case 0:// 预支付，确认帐号和金额是否合法。
			buffer.title = "https://payment.example/cgi-bin/clientv1.0/cl_request_transfer.cgi?ver=2.0&chv=9&req_text=";
			// The name is URL-encoded for the request, but the signature source below signs the
			// typed text before encoding.
			String accountName = Uri.encode(payeeNameEdit.getText().toString()
					.trim());

			StringBuffer bf0 = new StringBuffer();
			bf0.append("p_uin="
					+ AppSession.getInstance().getTransSeq());
			bf0.append("&accept_uin=" + payeeAccountEdit.getText().toString().trim());
			bf0.append("&bargainor_true_name=" + accountName);

			if (verifyName)
				bf0.append("&verify_name=1");
			else
				bf0.append("&verify_name=0");

			if (!isCertUser) {
				buffer.code = 2;
			} else // 数字证书
			{
				buffer.code = 1;
				// The signature source repeats the request fields joined by ~~ instead of &, and
				// genUserSig signs it with the current certificate ID.
				StringBuffer sign_src = new StringBuffer();

				sign_src.append("p_uin="
						+ AppSession.getInstance().getTransSeq());
				sign_src.append("~~accept_uin="
						+ payeeAccountEdit.getText().toString());
				sign_src.append("~~bargainor_true_name="
						+ payeeNameEdit.getText().toString().trim());
				if (verifyName)
					sign_src.append("~~verify_name=1");
				else
					sign_src.append("~~verify_name=0");

				CertUtil certUtil = CertUtil.getInstance();
				String certID = AppSession.getInstance().getLogin().currentCertID;
				String sign_dest = certUtil.genUserSig(certID, sign_src
						.toString());
				// When signing fails, the error text goes into buffer.message and certErrorTask is
				// posted after 1000 ms; the break skips setBuffer, so this buffer carries no query
				// text.
				if (sign_dest == null) {
					buffer.message = getResources().getString(R.string.cert_error);
					netHelper.handler.postDelayed(certErrorTask, 1 * 1000);
					break;
				}
				else
				{
					// The request carries both the signed source and its signature, plus the
					// certificate ID and crt_type=2.
					bf0.append("&sign_src=" + sign_src.toString());
					bf0.append("&sign_dest=" + sign_dest);
					bf0.append("&cn=" + certID);
					bf0.append("&crt_type=2");
				}
			}
			buffer.setBuffer(bf0);
			break;

		case 1:// 确认划帐

			buffer.title = "https://payment.example/cgi-bin/clientv1.0/cl_confirm_transfer.cgi?ver=2.0&chv=9&req_text=";

			StringBuffer bf1 = new StringBuffer();

			bf1.append("p_uin="
					+ AppSession.getInstance().getTransSeq());
			// Payee fields come from the confirm-form text views, which setMessage copied from the
			// input form after the pre-pay reply.
			bf1.append("&accept_uin=" + payeeAccountText.getText().toString().trim());
			String accountName2 = Uri.encode(payeeTrueNameText.getText()
					.toString().trim());

			bf1.append("&bargainor_true_name=" + accountName2);

			if (verifyName)
				bf1.append("&verify_name=1");
			else
				bf1.append("&verify_name=0");

			bf1.append("&fee_type=1");
			// The entered amount is converted by AppUtils.yuanToFenPrecise and parsed as an int,
			// after onClick has already run checkMoney on this text. The same value goes into
			// total_fee and into the signature source, so the two always match.
			int inputAmount = Integer.parseInt(AppUtils
					.yuanToFenPrecise(payAmountEdit.getText().toString().trim()));
			bf1.append("&total_fee=" + inputAmount);

			String password = payPasswordEdit.getText().toString().trim();

			// The password is encrypted by PassWdEncUtil, and the timestamp read later from the
			// same instance is sent with it.
			PassWdEncUtil passTool = new PassWdEncUtil();
			passTool.encryptPasswd(password);
			bf1.append("&pay_passwd=" + passTool.getEncryptPasswd());
			String remark = payNoteEdit.getText().toString().trim();
			// An empty note still sends an empty remark parameter.
			if (remark == null || remark.length() == 0)
				bf1.append("&remark=");
			else
				bf1.append("&remark=" + Uri.encode(remark));

			bf1.append("&pay_type=4");
			bf1.append("&sp_billno=" + confirmCharge.sp_billno);
			bf1.append("&timestamp=" + passTool.getTimeStamp());

			bf1.append("&channel_id=4");

			if (!isCertUser) {
				buffer.code = 2;
			} else {
				buffer.code = 1;
				// This signature covers only the payer, payee, amount and bill number, not the
				// name or the password.
				StringBuffer sign_src = new StringBuffer();
				sign_src.append("p_uin="
						+ AppSession.getInstance().getTransSeq());
				sign_src.append("~~accept_uin="
						+ payeeAccountText.getText().toString().trim());
				sign_src.append("~~total_fee="
						+ Integer.toString(inputAmount));
				sign_src.append("~~sp_billno=" + confirmCharge.sp_billno);

				CertUtil certUtil = CertUtil.getInstance();
				String certID = AppSession.getInstance().getLogin().currentCertID;

				String sign_dest = certUtil.genUserSig(certID, sign_src
						.toString());

				bf1.append("&sign_dest=" + sign_dest);

				bf1.append("&cn=" + certID);
				bf1.append("&crt_type=");
				bf1.append("2");
			}

			buffer.setBuffer(bf1);
			break;

		// Payee history query: always code 1, with only the q_uin parameter.
		case 2:
			buffer.code = 1;
			buffer.title = "https://payment.example/cgi-bin/clientv1.0/cl_query_history_payee.cgi?ver=2.0&chv=9&req_text=";
			buffer.append("q_uin=");
			buffer.append(AppSession.getInstance().getTransSeq());
			break;
		}

		return buffer;
	}

	/**
	 * Handles the reply for each message code; a null reply only shows a short toast. Each case
	 * parses the XML into a new model and acts only when AppUtils.handleRetCode accepts its return
	 * code. A parse failure shows the parse-fail dialog.
	 */
	@Override
	public final void setMessage(int messageCode, String recieved) {

		if (recieved == null) {
			Object[] o = { "recieved is null! ERROR!" };

			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		switch (messageCode) {
		case 0:// 预支付,
			try {

				confirmCharge = new Cl_Confirm_Charge();
				XmlResponseParser.parse(confirmCharge, recieved);
				if (AppUtils.handleRetCode(context, confirmCharge)) {

					// Switching to the confirm form and copying the typed payee and amount there
					// supplies what getBuffer case 1 later reads.
					wantPayLayout.setVisibility(View.GONE);
					confirmPayLayout.setVisibility(View.VISIBLE);
					payeeAccountText.setText(payeeAccountEdit.getText());
					payeeTrueNameText.setText(payeeNameEdit.getText());
					confirmAmountText.setText(AppUtils.formatAmount(payAmountEdit
							.getText().toString(), 1));
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;

		case 1:// 开始转账
			try {
				Confirm_Transfer_Result result = new Confirm_Transfer_Result();
				XmlResponseParser.parse(result, recieved);
				if (AppUtils.handleRetCode(context, result)) {
					// The session balance and lm_time are replaced only when the reply carries a
					// balance, so later reads of the session balance see the updated value.
					if (result.balance != null) {
						AppSession.getInstance().getLogin().balance = result.balance;
						AppSession.getInstance().getLogin().lm_time = result.lm_time;
					}

					Intent gotoPaySuccessIntent = new Intent(
							GotoPayActivity.this, PaySuccessActivity.class);
					// The from extra names this activity as the caller of PaySuccessActivity, and
					// finish removes the payment screen so Back does not return to it.
					gotoPaySuccessIntent.putExtra("from",
							"com.gardatec.android.GotoPayActivity");
					startActivity(gotoPaySuccessIntent);
					this.finish();

				}

			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;

		case 2:// 查询历史收款选择人。
			try {
				// Replacing payeeList and passing true rebuilds the labels from the new reply.
				payeeList = new Cl_Query_Payee_List();
				XmlResponseParser.parse(payeeList, recieved);
				if (AppUtils.handleRetCode(context, payeeList)) {
					showPayeeHistory(true);
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// 历史收款方
		case R.id.query_btn:
			// Without cached history the query is sent and the dialog opens from setMessage;
			// otherwise the cached labels are reused.
			if (payeeList == null || payeeList.getResult().size() == 0) {
				this.showProgressForResult(2, R.string.pay_his_progress);

			} else {
				showPayeeHistory(false);
			}
			break;

		// Checks run in this order and stop at the first failure: empty account, empty amount, a
		// non-empty name rejected by isValidName, a checkMoney error, an amount above 5000, an
		// amount above the session balance, and a note over 80 characters. Each failure shows a
		// toast.
		case R.id.go_next:
			boolean allValid = true;
			if (payeeAccountEdit.getText().toString().length() == 0) {
				Toast.makeText(this, R.string.alert_gotopay_account_null,
						Toast.LENGTH_LONG).show();
				payeeAccountEdit.requestFocus();
				allValid = false;

			} else if (payAmountEdit.getText().toString().length() == 0) {
				Toast.makeText(this, R.string.alert_gotopay_amount_null,
						Toast.LENGTH_LONG).show();
				payAmountEdit.requestFocus();
				allValid = false;

			}
			else if ((payeeNameEdit.getText().length() > 0) && (!AppUtils.isValidName(payeeNameEdit.getText().toString())))
			{
				Toast.makeText(context,
		                 R.string.gotopaybank_error_truename, Toast.LENGTH_LONG)
						.show();
				payeeNameEdit.requestFocus();
				allValid = false;
			}			
			else {
				int errorId = InputValidator.checkMoney(payAmountEdit.getText()
						.toString().trim());
				if (errorId > 0) {
					Toast.makeText(this, errorId, Toast.LENGTH_LONG).show();
					allValid = false;
				}

				else if (AppUtils.isAmountGreater(payAmountEdit.getText()
						.toString().trim(), "5000")) {
					Toast.makeText(this, R.string.alert_gotopay_money_limit,
							Toast.LENGTH_LONG).show();
					payAmountEdit.requestFocus();
					allValid = false;
				}

				else {
					// 看余额够不够。

					// 获得最新的余额：
					String checkBalance = AppSession.getInstance()
							.getLogin().balance;
					// The session balance is formatted with mode 0 before the comparison, the same
					// formatting the balance label gets in onCreate.
					if (AppUtils.isAmountGreater(payAmountEdit.getText()
							.toString().trim(),
							AppUtils.formatAmount(checkBalance, 0))) {
						Toast.makeText(this, R.string.alert_gotopay_nobalance,
								Toast.LENGTH_LONG).show();
						payAmountEdit.requestFocus();
						allValid = false;

					} else {
						String remark = payNoteEdit.getText().toString().trim();
						if (remark != null && remark.length() > 80) {
							Toast.makeText(this,
									R.string.alert_gotopay_remark_limit,
									Toast.LENGTH_LONG).show();
							payNoteEdit.requestFocus();
							allValid = false;
						}
					}
				}
			}

			// verifyName is fixed here, just before the pre-pay request, and is kept for the
			// confirm request too.
			if (allValid) {
				// 是否有输入真是姓名。
				this.verifyName = (payeeNameEdit.getText().toString().trim()
						.length() == 0) ? false : true;
				this.showProgressForResult(0, R.string.pre_pay_progress);
			}
			break;

		// Only the password is checked here; the payee and amount were checked before pre-pay and
		// now sit in text views.
		case R.id.confirm_pay:
			allValid = true;

			// checkPassword returns 0 when the password is valid, and otherwise a string resource
			// ID that becomes the toast text.
			int errorId = InputValidator.checkPassword(payPasswordEdit
					.getText().toString().trim());
			if (errorId != 0) {
				Toast.makeText(this, errorId, Toast.LENGTH_LONG).show();
				payPasswordEdit.requestFocus();
				allValid = false;
			}
			if (allValid)
				this.showProgressForResult(1, R.string.gotopay_progress);

			break;
		}

	}

	/**
	 * Finishes at once when AppUtils.checkLogin fails, so no views are bound. Otherwise it binds
	 * the views, shows the session balance and records whether the user has a certificate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppUtils.checkLogin(this))
			finish();

		else {
			setContentView(R.layout.gotopay);

			wantPayLayout = (LinearLayout) this
					.findViewById(R.id.want_pay_linearlayout);
			confirmPayLayout = (LinearLayout) this
					.findViewById(R.id.confirm_pay_linearlayout);

			nextButton = (Button) this.findViewById(R.id.go_next);
			confirmButton = (Button) this.findViewById(R.id.confirm_pay);
			queryButton = (ImageButton) this.findViewById(R.id.query_btn);

			payeeAccountEdit = (EditText) this.findViewById(R.id.payee_account);
			payeeNameEdit = (EditText) this.findViewById(R.id.payee_name);
			payAmountEdit = (EditText) this.findViewById(R.id.pay_count);
			payNoteEdit = (EditText) this.findViewById(R.id.pay_note);
			payPasswordEdit = (PassEditWithSoftKeyboard) this
					.findViewById(R.id.pay_password);
			payPasswordEdit.install();

			payeeAccountText = (TextView) this
					.findViewById(R.id.payee_acount_name);
			payeeTrueNameText = (TextView) this
					.findViewById(R.id.payee_true_name);
			balanceText = (TextView) this.findViewById(R.id.account_balance);
			confirmAmountText = (TextView) this
					.findViewById(R.id.confirm_pay_count);

			nextButton.setOnClickListener(this);
			confirmButton.setOnClickListener(this);
			queryButton.setOnClickListener(this);

			String purchaseBalance = AppSession.getInstance()
					.getLogin().balance;
			balanceText.setText(AppUtils.formatAmount(purchaseBalance, 0));

			if ("1".equals(AppSession.getInstance().getLogin().is_certuser)) {
				isCertUser = true;

				// Certificate users get certErrorTask posted right away to the network helper's
				// handler.
				netHelper.handler.post(certErrorTask);

			} else {
				isCertUser = false;
			}

		}

	}

	/**
	 * Back on the confirm form returns to the input form with the typed values kept; Back anywhere
	 * else gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (confirmPayLayout.getVisibility() == View.VISIBLE) {
				wantPayLayout.setVisibility(View.VISIBLE);
				confirmPayLayout.setVisibility(View.GONE);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

}
