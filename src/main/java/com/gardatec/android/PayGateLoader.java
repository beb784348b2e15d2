/*
 * Opens the pay center for a token and pay type. The constructor shows a blocking progress dialog
 * and sends request 0 through NetClient, which calls back into this object as its BufferPool.
 * getBuffer builds the request text, clearAll dismisses the progress dialog, and setMessage parses
 * the reply into a gate and starts PayCenterActivity with it.
 */
package com.gardatec.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Clpay_Gate;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.BufferPool;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.NetClient;

/**
 * 汇总交易支付接口进入收银台公共类
 */
public final class PayGateLoader implements BufferPool {
	private Context context;
	private String tokenId;
	private String payType;
	private ProgressDialog progressDialog;

	public PayGateLoader(Context context, String tokenId, String payType) {
		this.context = context;
		this.tokenId = tokenId;
		this.payType = payType;

		progressDialog = new ProgressDialog(this.context);
		if (progressDialog != null) {
			progressDialog.setMessage(this.context
					.getString(R.string.pay_gate_progress));
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the user waits until clearAll dismisses it.
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
		new NetClient(this.context, this).sendRequest(0, 2);
	}

	@Override
	public final MessageBuffer getBuffer(int code) {
		MessageBuffer msgBuffer = new MessageBuffer();
		msgBuffer.code = 1;
		// The request code is ignored; each request appends token_id and pay_type as the request
		// text after the base address.
		msgBuffer.title = "https://gateway.example/cgi-bin/clientv1.0/clpay_gate.cgi?ver=2.0&chv=9&req_text=";
		StringBuffer params = new StringBuffer();
		params.append("token_id=");
		params.append(tokenId);
		params.append("&pay_type=");
		params.append(payType);
		msgBuffer.setBuffer(params);
		return msgBuffer;
	}

	@Override
	public final void clearAll() {
		progressDialog.dismiss();
	}

	@Override
	public final void removeBuffer(int code) {
	}

	@Override
	public final void setMessage(int paramInt, String paramString) {
		// The sent token is stored on the parsed gate before it is passed on; PayCenterActivity
		// starts only when handleRetCode accepts the reply, and a parse error shows the failure
		// dialog.
		try {
			Clpay_Gate gate = new Clpay_Gate();
			XmlResponseParser.parse(gate, paramString);
			gate.token_id = tokenId;
			if (AppUtils.handleRetCode(context, gate)) {
				Intent intent = new Intent(context, PayCenterActivity.class);
				intent.putExtra("paygate", gate);
				context.startActivity(intent);
			}
		} catch (ApiParseException e) {
			AppUtils.showParseFailDialog(context);
		}
	}
}
