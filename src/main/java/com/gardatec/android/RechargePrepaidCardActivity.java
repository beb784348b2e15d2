/*
 * Runs the prepaid-card flow as request steps identified by BALANCE, RESETPSD and CHARGE.
 * getBuffer turns the current inputs into the signed request for a step, and setMessage reads the
 * answer for the same id and moves the screen on. A successful reset copies the new password into
 * the password field and queries the balance again. The input fields are package-private, so the
 * listeners in this package can read them.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.PrepaidCard_Balance;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * 预付费卡充值：输入卡号和充值密码查询卡内余额（PrepaidCardSubmitListener），需要时先重置充值密码
 * （PrepaidResetPasswordListener），再从卡内余额中取一笔金额充入账户余额（PrepaidChargeListener）。
 * Three panels of one layout, one visible at a time: card entry, password reset, recharge.
 */
public class RechargePrepaidCardActivity extends NetBaseActivity {

	/**
	 * Step ids that getBuffer and setMessage must agree on; getBuffer treats any other id as a
	 * charge.
	 */
	private static final int BALANCE = 0;
	private static final int RESETPSD = 1;
	private static final int CHARGE = 2;

	private LinearLayout infoLayout;
	private LinearLayout resetPsdLayout;
	private LinearLayout chargeLayout;
	EditText cardNoInput;
	EditText cardPassInput;
	// 重置的新充值密码及重复
	EditText passInput;
	EditText repeatPassInput;
	// 卡内余额（元，formatAmount 的格式）
	TextView faceValueInput;
	// 充值金额（元）
	EditText amountInput;
	private TextView resetCardNoText;
	private TextView chargeCardNoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.recharge_prepaidcard);

		infoLayout = (LinearLayout) findViewById(R.id.prepaidcard_info);
		resetPsdLayout = (LinearLayout) findViewById(R.id.prepaidcard_resetpsd);
		chargeLayout = (LinearLayout) findViewById(R.id.prepaidcard_charge);

		cardNoInput = (EditText) findViewById(R.id.prepaidcard_no);
		cardPassInput = (EditText) findViewById(R.id.prepaidcard_psd);
		((Button) findViewById(R.id.next)).setOnClickListener(new PrepaidCardSubmitListener(this));

		resetCardNoText = (TextView) findViewById(R.id.prepaidcard_resetpsd_no);
		passInput = (EditText) findViewById(R.id.prepaidcard_resetpsd_psd);
		repeatPassInput = (EditText) findViewById(R.id.prepaidcard_resetpsd_repsd);
		((Button) findViewById(R.id.next_btn)).setOnClickListener(new PrepaidResetPasswordListener(this));

		chargeCardNoText = (TextView) findViewById(R.id.prepaidcard_charge_no);
		faceValueInput = (TextView) findViewById(R.id.prepaidcard_balance);
		amountInput = (EditText) findViewById(R.id.prepaidcard_amount);
		((Button) findViewById(R.id.confirm_btn)).setOnClickListener(new PrepaidChargeListener(this));
	}

	@Override
	public MessageBuffer getBuffer(int id) {
		MessageBuffer mb = new MessageBuffer();
		// Spaces are stripped, so "1234 5678" is sent as "12345678".
		String cardNo = cardNoInput.getText().toString().replaceAll(" ", "");
		/**加密密码**/
		PassWdEncUtil passwdEnc = new PassWdEncUtil();
		// The entered card password is always encrypted, because every step sends it: as passwd,
		// or as old_passwd for a reset.
		passwdEnc.encryptPasswd(cardPassInput.getText().toString());
		String psd = passwdEnc.getEncryptPasswd();
		String timeStamp = passwdEnc.getTimeStamp();

		StringBuffer buffer = new StringBuffer();
		buffer.append("card_number=").append(cardNo);
		String script;
		switch (id) {
		case BALANCE:
			script = "cl_sun_card_query_balance.cgi";
			buffer.append("&passwd=").append(psd);
			break;
		case RESETPSD:
			script = "cl_sun_card_changepassword.cgi";
			// The same encryptor keeps its timestamp, so both ciphertexts share it.
			passwdEnc.encryptPasswd(passInput.getText().toString());
			buffer.append("&old_passwd=").append(psd);
			buffer.append("&new_passwd=").append(passwdEnc.getEncryptPasswd());
			break;
		default:
			script = "cl_sun_card_charge.cgi";
			buffer.append("&passwd=").append(psd);
			buffer.append("&amount=").append(AppUtils.yuanToFen(amountInput.getText().toString()));
			break;
		}
		// For BALANCE the text is card_number=<no>&passwd=<enc>&timestamp=<ts>; the other steps
		// put their own fields before the timestamp.
		buffer.append("&timestamp=").append(timeStamp);
		mb.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/" + script + "?ver=2.0&chv=9&req_text=";

		mb.code = 2;
		Cl_Login login = session.getLogin();
		if ("1".equals(login.is_certuser)) {
			mb.code = 1;
			if (login.currentCertID != null) {
				// The signed text is the request fields in order, joined by "~~".
				String signStr = CertUtil.getInstance().genUserSig(login.currentCertID,
						buffer.toString().replace("&", "~~"));
				/**签名失败**/
				if (signStr == null) {
					mb.message = getResources().getString(R.string.cert_error);
					// On a signing failure only the message is filled, and the buffer is never set
					// on the returned object.
					return mb;
				}
				// cn and sign_dest are appended after signing, so they are not part of the signed
				// text; for a balance query that text is
				// card_number=<no>~~passwd=<enc>~~timestamp=<ts>.
				buffer.append("&cn=").append(login.currentCertID);
				buffer.append("&sign_dest=").append(signStr);
			}
		}
		mb.setBuffer(buffer);
		return mb;
	}

	@Override
	public void setMessage(int id, String result) {
		// A null result only shows a toast; the panels and inputs stay as they were.
		if (result == null) {
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			PrepaidCard_Balance pb = new PrepaidCard_Balance();
			XmlResponseParser.parse(pb, result);
			// This retcode is checked before handleRetCode and for every step, so a balance or
			// charge answer can also lead to the reset panel, which carries over the typed card
			// number.
			if ("66221162".equals(pb.retcode)) {
				// 需重置密码
				showPanel(resetPsdLayout);
				resetCardNoText.setText(cardNoInput.getText());
			} else if (AppUtils.handleRetCode(context, pb)) {
				switch (id) {
				case BALANCE:
					showPanel(chargeLayout);
					chargeCardNoText.setText(cardNoInput.getText());
					// The balance comes back in the answer and is shown with formatAmount, the
					// same text the charge success message later reads back from this field.
					faceValueInput.setText(AppUtils.formatAmount(pb.balance, 0));
					break;
				case RESETPSD:
					// The new password replaces the entered one, and the balance is queried with it.
					cardPassInput.setText(passInput.getText());
					showProgressForResult(BALANCE, R.string.prepaid_balance_process);
					break;
				case CHARGE:
					// The field is refreshed first, so the alert reports the balance after the
					// charge, and the amount is cleared only after the message has read it.
					faceValueInput.setText(AppUtils.formatAmount(pb.balance, 0));
					AppUtils.showAlert(context, getString(R.string.prepaid_charge_success,
							amountInput.getText().toString(), faceValueInput.getText().toString()));
					amountInput.setText("");
					break;
				}
			}
		} catch (ApiParseException e) {
			// An answer that cannot be parsed shows the parse-failure dialog and leaves the panels
			// unchanged.
			AppUtils.showParseFailDialog(context);
		}
	}

	private void showPanel(View panel) {
		// The card-entry panel is hidden on every call, so it never comes back; passing infoLayout
		// hides all three panels.
		infoLayout.setVisibility(View.GONE);
		resetPsdLayout.setVisibility(panel == resetPsdLayout ? View.VISIBLE : View.GONE);
		chargeLayout.setVisibility(panel == chargeLayout ? View.VISIBLE : View.GONE);
	}
}
