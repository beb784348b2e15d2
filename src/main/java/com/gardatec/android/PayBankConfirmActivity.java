/*
 * Confirms a bank payment. The success button queries the transaction by transId; a pay_result of
 * 0 opens PaySuccessActivity, and anything else shows pay_info or a parse-failure dialog.
 * fromSource, transId and bankType come from the intent. When fromSource is 1, balance fields are
 * added to the query and the returned balance is copied into the login session.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gardatec.android.models.Clpay_Bank_Confirm;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

public class PayBankConfirmActivity extends NetBaseActivity implements View.OnClickListener{
	private String transId;
	private int fromSource;
	private String bankType;

	@Override
	public final MessageBuffer getBuffer(int command) {
		MessageBuffer buffer = new MessageBuffer();
		buffer.code = 1;
		buffer.title = "https://gateway.example/cgi-bin/clientv1.0/cl_query_transid.cgi?ver=2.0&chv=9&req_text=";
		StringBuffer buff = new StringBuffer();

		buff.append("transaction_id=").append(transId);
		if (fromSource == 1) {
			buff.append("&needbalance=0&type=0");
			buff.append("&bank_type=").append(bankType);
		}
		buffer.setBuffer(buff);

		return buffer;
	}

	@Override
	public final void setMessage(int command, String result) {
		try {
			Clpay_Bank_Confirm parser = new Clpay_Bank_Confirm();
			XmlResponseParser.parse(parser, result);
			if (AppUtils.handleRetCode(context, parser)) {
				// A missing pay_result, and a failed payment without pay_info, both end in the
				// parse-failure dialog.
				if(parser.pay_result != null){
					if("0".equals(parser.pay_result)) {
						Intent i = new Intent(PayBankConfirmActivity.this,
								PaySuccessActivity.class);
						if (fromSource == 1) {
							// The session balance and lm_time change only when a balance came
							// back, and the success screen is told the payment came from recharge.
							if (parser.current_balance != null) {
								AppSession.getInstance().getLogin().balance = parser.current_balance;
								AppSession.getInstance().getLogin().lm_time = parser.lm_time;
								
							}
							i.putExtra("from", "com.gardatec.android.RechargeActivity");
						}
						startActivity(i);
					} else{
						if(parser.pay_info != null)
							Toast.makeText(this, parser.pay_info, Toast.LENGTH_LONG).show();
						else
							AppUtils.showParseFailDialog(context);
					}
				} else {
					AppUtils.showParseFailDialog(context);
				}
			}
		} catch (ApiParseException e) {
			e.printStackTrace();
			AppUtils.showParseFailDialog(context);
		}
	}

	@Override
	public void onClick(View v) {

		// The success button sends command 0, which getBuffer turns into the transaction query;
		// retry just closes this screen.
		switch (v.getId()) {
		case R.id.bank_success:
			showProgressForResult(0, R.string.pay_bank_progress);
			break;
		case R.id.bank_retry:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login the screen closes before any extra is read, so fromSource stays 0.
		if (!AppUtils.checkLogin(this)) {
			finish();
		} else {
			setContentView(R.layout.pay_bank_confirm);
			((Button) findViewById(R.id.bank_success)).setOnClickListener(this);
			((Button) findViewById(R.id.bank_retry)).setOnClickListener(this);
			fromSource = getIntent().getIntExtra("from", 0);
			transId = getIntent().getStringExtra("trans_id");
			bankType = getIntent().getStringExtra("bank_type");
		}
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean reVal = true;
		switch (keyCoder) {
		// Back returns false before the superclass handler can see it; all other keys are passed
		// on.
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			reVal = super.onKeyDown(keyCoder, event);
			break;
		}
		return reVal;
	}
}
