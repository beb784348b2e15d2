/*
 * Lets a logged-in user top up through a bank card payment and then confirms the result with the
 * server. On create, it shows support text from a bank query response, read from the on-disk cache
 * when the "LESHUABANK" config version is unchanged and otherwise fetched as request type 0. It
 * also shows a one-time tip dialog. Request types 0 and 1 are shared by getBuffer, which builds
 * each request, and setMessage, which handles its reply. When onActivityResult receives a result
 * whose MD5 signature matches, it stores the transaction id and sends the type 1 status query.
 * That query updates the session balance and returns to the main UI.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.Leshua_BankQuery;
import com.gardatec.android.models.Leshua_StatusQuery;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.Md5Util;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.ApiParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RechargeBankCardActivity extends NetBaseActivity {

	private TextView whatView, howView, supportInfoView, accountView;

	private Leshua_BankQuery bankQuery;

	/**
	 * Set only in onActivityResult after the signature matches, and read by getBuffer type 1, so
	 * the status query must never be sent before a verified payment result.
	 */
	private String transactionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning right after finish keeps the rest of onCreate from looking up views in a
		// layout that was never set.
		if (!AppUtils.checkLogin(RechargeBankCardActivity.this)) {
			finish();
			return;
		}

		setContentView(R.layout.recharge_bankcard);

		accountView = (TextView) findViewById(R.id.bankcard_account);

		supportInfoView = (TextView) findViewById(R.id.bankcard_alert);

		whatView = (TextView) findViewById(R.id.bankcard_what);
		whatView.setOnClickListener(new BankCardWhatClickListener(this));

		howView = (TextView) findViewById(R.id.bankcard_how);
		howView.setOnClickListener(new BankCardHowClickListener(this));

		// The cache is used only when the stored config version is unchanged; otherwise bankQuery
		// stays null and the check below fetches fresh data.
		boolean isChanged = AppUtils.isConfigChanged(context, "LESHUABANK");

		if (!isChanged) {
			Object[] logParas = { "will read life data from cache" };
			String bankStr = AppUtils.readTextFile(
					"/data/data/com.gardatec.android/cache/cachedata/",
					"qq_bankquery");
			// A missing or empty cache file leaves bankQuery null; any parse exception also resets
			// it to null, so a half-filled object is never shown and the network fetch runs
			// instead.
			if (bankStr != null && bankStr.length() > 0) {
				try {
					bankQuery = new Leshua_BankQuery();
					XmlResponseParser.parse(bankQuery, bankStr);
				} catch (Exception e) {
					bankQuery = null;
					e.printStackTrace();
				}
			}
		}

		// Exactly one path runs: request type 0 when nothing usable was cached, or showing the
		// cached support text at once.
		if (bankQuery == null) {
			showProgressForResult(0, R.string.service_info_progress);
		} else
			showSupportInfo();

		amountInput = (EditText) findViewById(R.id.bankcard_recharge_amount);

		Button confirmBtn = (Button) findViewById(R.id.confirm_btn);

		confirmBtn.setOnClickListener(new OpenposPayClickListener(this));

		SharedPreferences prefs = getSharedPreferences("BankcardRecord",
				MODE_PRIVATE);
		String isShowed = prefs.getString("BankcardShowed", "0");

		if (!"1".equals(isShowed)) {

			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.bankcard_alert_title)
					.setMessage(R.string.bankcard_alert_content)
					.setPositiveButton(R.string.understand,
							new BankcardTipConfirmListener(this, prefs))
					.create();

			// Not cancelable, so the dialog closes only through its positive button, whose
			// listener is given the preferences holding the "BankcardShowed" flag.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Wraps support_info in a StringBuffer; if the field is null, append writes the text "null"
	 * rather than throwing.
	 */
	private void showSupportInfo() {
		StringBuffer content = new StringBuffer();
		content.append(bankQuery.support_info);
		supportInfoView.setText(content.toString(), TextView.BufferType.SPANNABLE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshed on every resume, not only in onCreate, so the account text tracks the
		// session's current trans seq.
		accountView.setText(AppSession.getInstance().getTransSeq());

	}

	@Override
	public final MessageBuffer getBuffer(int type) {
		MessageBuffer msgBuffer = new MessageBuffer();
		// Type 0 is the bank query with no body. Type 1 is the status query whose body is
		// "transaction_id=" plus the stored id. Any other type returns an empty MessageBuffer.
		switch (type) {
		case 0: {
			msgBuffer.code = 0;
			msgBuffer.title = "http://cl.wallet.example/cgi-bin/clappv1.0/cl_leshua_bankquery.cgi?ver=2.0&chv=9";

		}
			break;
		case 1:
			msgBuffer.code = 1;
			msgBuffer.title = "https://cl.wallet.example/cgi-bin/clientv1.0/cl_leshua_querystatus.cgi?ver=2.0&chv=9&req_text=";
			StringBuffer buf = new StringBuffer();
			buf.append("transaction_id=").append(transactionId);
			msgBuffer.setBuffer(buf);
			break;

		}

		return msgBuffer;
	}

	@Override
	public final void setMessage(int type, String recieved) {

		// A null reply shows a short toast and returns without touching bankQuery or the session.
		if (recieved == null) {
			Object[] objs = { "recieved is null! ERROR!" };
			String errMsg = "Oops, sth error...";
			Toast toast = Toast.makeText(context, errMsg,
					Toast.LENGTH_SHORT);
			toast.show();

			return;
		}

		switch (type) {
		case 0:
			try {
				bankQuery = new Leshua_BankQuery();
				XmlResponseParser.parse(bankQuery, recieved);

				// Only a reply that passes handleRetCode is cached. The file is written before the
				// version is saved, so an unchanged version in onCreate implies the cache file was
				// written.
				if (AppUtils.handleRetCode(context, bankQuery)) {
					AppUtils.writeFile(
							"/data/data/com.gardatec.android/cache/cachedata/",
							"qq_bankquery", recieved);
					AppUtils.saveConfVer(context, "LESHUABANK");
					showSupportInfo();
				}
			} catch (ApiParseException ape) {
				AppUtils.showParseFailDialog(context);
			}

			break;
		case 1:
			try {
				Leshua_StatusQuery balance = new Leshua_StatusQuery();
				XmlResponseParser.parse(balance, recieved);
				if (AppUtils.handleRetCode(context, balance)) {
					// The balance and lm_time are copied only when a balance came back; either way
					// a passing reply opens the main UI and closes this screen.
					if (balance.balance != null) {
						AppSession.getInstance().getLogin().balance = balance.balance;
						AppSession.getInstance().getLogin().lm_time = balance.lm_time;
					}

					AppUtils.startMainUI(context);
					finish();
				}
			} catch (ApiParseException ape) {
				AppUtils.showParseFailDialog(context);
			}
			break;

		}
	}

	/**
	 * Runs the command string "chmod <permission> <path>" through Runtime.exec and waits for it.
	 * It returns true once the process ends, without checking its exit value, and false on an IO
	 * error or interruption.
	 */
	protected static boolean chmod(String permission, String path) {
		boolean p = false;
		String command = "chmod " + permission + " " + path;
		Runtime runtime = Runtime.getRuntime();
		try {
			Process proc = runtime.exec(command);
			proc.waitFor();
			p = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Deletes any existing target file, then copies the asset in 1024-byte chunks. It returns true
	 * only when the whole copy and both closes finish; any IO exception yields false.
	 */
	protected final boolean copyAssetToFile(String asset, String filename) {
		boolean copySuccess = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(asset);

			File f = new File(filename);
			if (f.exists()) {
				f.delete();
			}

			f.createNewFile();
			fos = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int count = 0;
			while (true) {
				// read returns -1 at end of stream; the "> 0" test also stops the loop on a
				// zero-length read.
				if (!((count = is.read(buffer)) > 0))
					break;
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			copySuccess = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return copySuccess;
	}

	EditText amountInput;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with a non-null Intent is checked for a signature; every other result
		// leaves the screen unchanged.
		if (resultCode == 1) {
			if (data != null) {
				// 支付成功
				Bundle bundle = data.getExtras();
				String userId = bundle.getString("openpos_application_user_id");
				String amount = bundle.getString("openpos_amount");
				String transactionId = bundle
						.getString("openpos_transaction_id");
				String sign = bundle.getString("openpos_sign");

				// 计算MD5
				StringBuffer signSrc = new StringBuffer();
				// The signed text joins the fields in a fixed order: openpos_amount,
				// openpos_application_user_id, openpos_transaction_id, then key. For amount 100,
				// user u1 and transaction t9 it begins
				// "openpos_amount=100&openpos_application_user_id=u1&openpos_transaction_id=t9&key=".
				// Any change in order or spelling changes the digest.
				signSrc.append("openpos_amount=")
						.append(amount).append("&")
						.append("openpos_application_user_id=").append(userId)
						.append("&").append("openpos_transaction_id")
						.append("=").append(transactionId).append("&")
						.append("key=").append("YOUR_OPENPOS_SIGN_KEY");
				Object[] logParas = new Object[] { "sign src = ",
						signSrc.toString() };
				String myMd5 = Md5Util.stringMd5(signSrc.toString());
				logParas = new Object[] { "sign md5 = ", myMd5 };
				
				// The comparison is case-sensitive, and a missing sign extra gives false. On a
				// match, the id goes into the field (the local shadows it, hence this.) before the
				// status query reads it.
				if(myMd5.equals(sign)) {
					Object[] paras = new Object[] { "支付成功" };
					this.transactionId = transactionId;
					showProgressForResult(1, R.string.leshua_query_status_progress);
				}else {
					Toast.makeText(context, R.string.bankcard_wrongsign, 1).show();
				}
				
				

			}
		} else {
			Object[] paras = new Object[] { "支付失败" };
		}
	}

}
