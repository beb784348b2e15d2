/*
 * Runs a two-panel order screen for a product whose code and name arrive as intent extras. The buy
 * panel collects a number and a count. getBuffer turns these, with the session skey and product
 * code, into one request. setMessage parses the reply into orderResult, fills the order panel and
 * switches to it. The back key on the order panel returns to the buy panel.
 */
package com.gardatec.android;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Wm_Qqpro;
import com.gardatec.android.models.XmlResponseParser;

public class QQproBuyActivity extends NetBaseActivity {

	private String productCode;
	private String productName;
	private LinearLayout buyLayout;
	private LinearLayout orderLayout;
	EditText qqNumInput;
	EditText monthInput;
	private TextView productText;
	private TextView qqIdText;
	private TextView orderMonthText;
	private TextView totalPayText;
	Wm_Qqpro orderResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.qqprobuy);
		Bundle data = this.getIntent().getExtras();
		productCode = data.getString("product");
		productName = data.getString("product_name");

		TextView titleTxt = (TextView) findViewById(R.id.qqpro_title);
		titleTxt.setText(productName);

		buyLayout = (LinearLayout) findViewById(R.id.qqpro_buy);
		orderLayout = (LinearLayout) findViewById(R.id.qqpro_order);

		qqNumInput = (EditText) findViewById(R.id.qqnum);
		// The number field is prefilled from getTransSeq but left blank when that value is null,
		// contains "@", or is 11 characters starting with "1". For example, "12345678901" is
		// blanked and "123456" is kept.
		String qqNum = AppSession.getInstance().getTransSeq();
		if ((qqNum == null) || qqNum.contains("@") || (qqNum.startsWith("1") && qqNum.length() == 11)) {
			qqNum = "";
		}
		qqNumInput.setText(qqNum);

		monthInput = (EditText) findViewById(R.id.month);
		// The count field starts at "2".
		monthInput.setText("2");

		productText = (TextView) findViewById(R.id.product);
		orderMonthText = (TextView) findViewById(R.id.ordermonth);
		qqIdText = (TextView) findViewById(R.id.qqid);
		totalPayText = (TextView) findViewById(R.id.total_pay);

		Button commitBtn = (Button) findViewById(R.id.next);
		OnClickListener listener = new QQProNextClickListener(this);
		commitBtn.setOnClickListener(listener);

		Button confirmbtn = (Button) findViewById(R.id.qqpro_confirm_pay_btn);
		listener = new QQProConfirmPayClickListener(this);
		confirmbtn.setOnClickListener(listener);
	}

	@Override
	public MessageBuffer getBuffer(int id) {
		MessageBuffer mb = new MessageBuffer();
		StringBuffer buffer = new StringBuffer();
		mb.code = 0;
		mb.title = "https://cl.gardatec.com/cgi-bin/clappv1.0/cl_qqpro.cgi?ver=2.0&"
				+ "chv=9";

		buffer.append("&skey=").append(AppSession.getInstance().getLogin().skey);
		buffer.append("&qquin=");
		buffer.append(qqNumInput.getText().toString());

		buffer.append("&product_code=").append(productCode);
		buffer.append("&product_count=");
		buffer.append(monthInput.getText().toString());

		mb.setBuffer(buffer);
		return mb;
	}

	@Override
	public void setMessage(int id, String result) {
		Object log[] = { result };

		try {
			// A new Wm_Qqpro is made for each reply and kept in the package-private orderResult
			// field.
			orderResult = new Wm_Qqpro();
			XmlResponseParser.parse(orderResult, result);
			if (AppUtils.handleRetCode(context, orderResult)) {
				productText.setText(orderResult.product_name);
				orderMonthText.setText(orderResult.product_count);
				qqIdText.setText(orderResult.qquin);
				totalPayText.setText(AppUtils.formatAmount(orderResult.total_fee, 1));

				buyLayout.setVisibility(View.GONE);
				orderLayout.setVisibility(View.VISIBLE);

				// Once the order panel is shown, the keyboard is hidden using the number field's
				// window token.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(qqNumInput.getWindowToken(), 0);
			}
		} catch (ApiParseException ex) {
			AppUtils.showParseFailDialog(context);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// On the order panel, back shows the buy panel again and returns false without calling
			// super. On other panels, the default handling runs.
			if (orderLayout.getVisibility() == View.VISIBLE) // back
			{
				buyLayout.setVisibility(View.VISIBLE);
				orderLayout.setVisibility(View.GONE);
				return false;
			}
		}
		}
		return super.onKeyDown(keyCode, event);
	}
}
