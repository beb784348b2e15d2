/*
 * Runs the bank recharge screen: account label, bank selector and amount field. The bank list
 * comes from a cached reply file when the "WAPBANK" config is unchanged; otherwise it is requested
 * with RECHARGE_BABK_LIST. RECHARGE sends the converted amount and the code of the selected bank.
 * A successful reply opens PayBankConfirmActivity and then the decoded bank URL in a viewer. A
 * fresh bank list reply is written to the cache and its config version saved, so later launches
 * can skip the request.
 */
package com.gardatec.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.Bank;
import com.gardatec.android.models.Clpay_Eposbank_Query;
import com.gardatec.android.models.Clpay_Exec_Bank;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.view.TenpayInputLable;

import java.net.URLDecoder;

public class RechargeBankActivity extends NetBaseActivity {

	private static final int RECHARGE = 0;
	private static final int RECHARGE_BABK_LIST = 1;

	private TextView ydtUidText;
	EditText amountInput;
	private TenpayInputLable bankLabel;
	Clpay_Eposbank_Query bankQueryResult;

	/**
	 * Copies the bank names in order, so selector index i matches bankQueryResult.banks.get(i),
	 * which getBuffer and setMessage both rely on. A null list leaves the selector unchanged.
	 */
	private void fillBankList() {
		if (bankQueryResult.banks == null) {
			return;
		}
		String data[] = new String[bankQueryResult.banks.size()];
		for (int i = 0; i < data.length; i++) {
			Bank bank = (Bank) bankQueryResult.banks.get(i);
			data[i] = bank.name;
		}
		bankLabel.setItems(data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.recharge_bank);
		ydtUidText = (TextView) findViewById(R.id.ydt_uid);
		String uid = AppSession.getInstance().getTransSeq();
		ydtUidText.setText(uid);

		bankLabel = (TenpayInputLable) findViewById(R.id.ydt_bank);
		bankLabel.setTitle2(this.getResources().getString(
				R.string.rechargebank_selectbank));

		amountInput = (EditText) findViewById(R.id.ydt_amount);

		Button btn = (Button) findViewById(R.id.next);
		OnClickListener listener = new BankRechargeClickListener(this);
		btn.setOnClickListener(listener);

		// The cache is read only when the config is unchanged and no result is held. Any exception
		// while parsing it discards the result, so the network path below runs.
		if (!AppUtils.isConfigChanged(context, "WAPBANK")
				&& bankQueryResult == null) {
			String data = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/", "bank_bank");
			if ((data != null) && (data.length() > 0)) {
				try {
					bankQueryResult = new Clpay_Eposbank_Query();
					XmlResponseParser.parse(bankQueryResult, data);
					if (AppUtils.handleRetCode(context,
							bankQueryResult)) {
						fillBankList();
					}
				} catch (Exception ex) {
					bankQueryResult = null;
					ex.printStackTrace();
				}
			}
		}
		if (bankQueryResult == null) {
			// Runs only when bankQueryResult is still null, that is, when no cache was read or it
			// threw. The literal 1 equals RECHARGE_BABK_LIST.
			showProgressForResult(1, R.string.bank_info_progress);
		}
	}

	@Override
	public MessageBuffer getBuffer(int id) {
		MessageBuffer mb = new MessageBuffer();
		StringBuffer buffer = new StringBuffer();
		switch (id) {
		case RECHARGE: {
			mb.code = 1;
			mb.title = "https://cl.gardatec.com/cgi-bin/clientv1.0"
					+ "/cl_bankcharge.cgi?ver=2.0&chv=9&req_text=";
			String amountStr = amountInput.getText().toString();
			// The entered amount is converted with yuanToFenPrecise before it is sent.
			amountStr = AppUtils.yuanToFenPrecise(amountStr);
			buffer.append("amount=").append(amountStr);
			buffer.append("&bank_type=");
			// The selected index picks from banks, so a loaded bank list and a valid selection are
			// preconditions.
			String bankCode = ((Bank) bankQueryResult.banks
					.get(bankLabel.getSelectedIndex())).code;
			buffer.append(bankCode);
			mb.setBuffer(buffer);
			break;
		}
		case RECHARGE_BABK_LIST: {
			mb.code = 0;
			mb.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/"
					+ "clpay_wapbank_query.cgi?ver=2.0&chv=9";
			break;
		}
		}
		return mb;
	}

	@Override
	public void setMessage(int id, String result) {
		switch (id) {
		case RECHARGE: {
			try {
				Clpay_Exec_Bank pb = new Clpay_Exec_Bank();
				XmlResponseParser.parse(pb, result);
				if (AppUtils.handleRetCode(context, pb)) {
					Intent intent = new Intent(this,
							PayBankConfirmActivity.class);
					Bundle data = new Bundle();
					data.putInt("from", 1);
					data.putString("trans_id", pb.bank_billno);
					String bankCode = ((Bank) bankQueryResult.banks
							.get(bankLabel.getSelectedIndex())).code;
					data.putString("bank_type", bankCode);
					intent.putExtras(data);
					startActivity(intent);

					// The confirm screen is started before the browser intent, so returning from
					// the bank page lands on it. bank_url is URL-decoded with the platform default
					// charset before parsing.
					String url = URLDecoder.decode(pb.bank_url);
					Uri uri = Uri.parse(url);
					Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intentWeb);
				}
			} catch (ApiParseException ex) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		}
		case RECHARGE_BABK_LIST: {
			try {
				bankQueryResult = new Clpay_Eposbank_Query();
				XmlResponseParser.parse(bankQueryResult, result);
				if (AppUtils.handleRetCode(context, bankQueryResult)) {
					// An empty or missing list shows a toast and is neither cached nor shown in
					// the selector.
					if ((bankQueryResult.banks == null)
							|| (bankQueryResult.banks.size() <= 0)) {
						Toast.makeText(this, R.string.paycenter_nobank,
								Toast.LENGTH_LONG).show();
					} else {
						// The raw reply text is cached with the config version, so the next
						// onCreate can parse it without a request.
						AppUtils.writeFile(
								"/data/data/com.gardatec.android/cache/cachedata/",
								"bank_bank",
								result);
						AppUtils.saveConfVer(context,
								"WAPBANK");
						fillBankList();
					}
				}
			} catch (ApiParseException ex) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		}
		}
	}
}
