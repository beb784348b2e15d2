/*
 * Runs a two-page purchase flow: the fill-bill page collects an account, a recharge type and a
 * count, and the pay page shows the order summary with a confirm button. onClick validates the
 * input and issues request 1, whose body getBuffer builds from the current fields. setMessage
 * parses the response into payResult and swaps the pages, and the confirm button then starts
 * PayGateLoader with payResult.token_id. Request 0 fetches discount information, and setMessage
 * turns that into tip texts. onCreate issues request 0 only when the session value from
 * getTransSeq is prefilled into the account field.
 */
package com.gardatec.android;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Wm_Qbpay;
import com.gardatec.android.models.Wm_Qbpay_Query;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.TenpayInputLable;

public class BuyQbQdActivity extends NetBaseActivity implements View.OnClickListener {
	private String[] typeNames;
	/**
	 * Parallel to typeNames from R.array.qbqd: the recharge label's selected index picks the
	 * product value that is posted. Index 0 is validated as 1 to 240 and index 1 as 10 to 2400 in
	 * steps of 10, so the array order must match those checks.
	 */
	private String[] typeValues = new String[] { "QQACCT_SAVE", "-QQPOINT" };
	EditText qqNumInput;
	EditText countInput;
	Button nextButton;
	Button confirmPayButton;
	LinearLayout fillBillLayout;
	LinearLayout gotoPayLayout;
	/**
	 * Each response handler creates a fresh model here before parsing. payResult is the one the
	 * confirm button reads its token from.
	 */
	Wm_Qbpay_Query queryResult = null;
	Wm_Qbpay payResult = null;
	/*
	 * 去支付 页
	 */
	TextView qqNumText;
	TextView buyCountText;
	TextView buyTypeText;
	TextView paySumText;
	TenpayInputLable rechargeTypeLable;

	TextView tip1Text;
	TextView tip2Text;
	TextView payTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login check runs before setContentView, so a failed check finishes the activity
		// without inflating any views.
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.buyqbqd);
		typeNames = getResources().getStringArray(R.array.qbqd);
		fillBillLayout = (LinearLayout) this
				.findViewById(R.id.buyqbqd_fillbill_lenear_layout);
		gotoPayLayout = (LinearLayout) this
				.findViewById(R.id.buyqbqd_gotopay_lenear_layout);

		qqNumInput = (EditText) findViewById(R.id.qqnum);
		qqNumInput.setHint(R.string.qbqd_inputaccount);

		rechargeTypeLable = (TenpayInputLable) this.findViewById(R.id.qbqdtype);
		rechargeTypeLable.setTitle2(getResources().getString(
				R.string.qbqd_rechargetype));
		rechargeTypeLable.setItems(typeNames);

		countInput = (EditText) findViewById(R.id.qbqdcount);
		countInput.setHint(R.string.qbqd_rechargenum);

		nextButton = (Button) findViewById(R.id.buyqbqd_goto_next_btn);
		nextButton.setOnClickListener(this);

		// 10 passes the count checks for both types: it is at least 10, a multiple of 10, and
		// within 1 to 240.
		countInput.setText("10");

		// 去支付 页

		qqNumText = (TextView) this.findViewById(R.id.buyqbqd_qqnum_txt);
		buyCountText = (TextView) this.findViewById(R.id.buyqbqd_buy_count_txt);
		buyTypeText = (TextView) this.findViewById(R.id.buyqbqd_buytype_txt);
		paySumText = (TextView) this.findViewById(R.id.buyqbqd_pay_sum_txt);
		confirmPayButton = (Button) this
				.findViewById(R.id.buyqbqd_confirm_pay_btn);
		confirmPayButton.setOnClickListener(this);
		payTitleText = (TextView) this.findViewById(R.id.buyqbqd_pay_title);

		tip1Text = (TextView) this.findViewById(R.id.buyqbqd_tip1);
		tip2Text = (TextView) this.findViewById(R.id.buyqbqd_tip2);
		tip2Text.setOnClickListener(new QbQdTipClickListener(this));

		/**
		 * 账号不是邮箱或手机号时，预填账号并查询优惠
		 */
		String preference = AppSession.getInstance().getTransSeq();
		// A value containing "@", or an 11-character value starting with "1", leaves the field
		// empty and sends no query. Any other value, such as "12345", is prefilled and triggers
		// the discount query as request 0.
		if (preference != null) {
			if (preference.contains("@")
					|| (preference.startsWith("1") && preference.length() == 11))
				qqNumInput.setText("");
			else {
				qqNumInput.setText(preference);
				this.showProgressForResult(0, R.string.product_info_progress);
			}
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			boolean keyCodeFlag;
			// On the pay page, Back returns to the fill-bill page and consumes the key instead of
			// leaving the activity.
			if (gotoPayLayout.getVisibility() == View.VISIBLE) {
				fillBillLayout.setVisibility(View.VISIBLE);
				gotoPayLayout.setVisibility(View.GONE);
				keyCodeFlag = true;
			} else
				keyCodeFlag = super.onKeyDown(keyCode, event);

			return keyCodeFlag;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public MessageBuffer getBuffer(int method) {
		MessageBuffer msg = new MessageBuffer();

		switch (method) {
		case 0: // 请求查询会员优惠
			msg.code = 0;
			// The discount query posts no body; only the order request below appends fields.
			msg.title = "https://api.payservice.example/cgi-bin/clappv1.0/cl_club_qbdiscnt_que.cgi?ver=2.0&chv=9";
			break;
		case 1: // 下单请求
			msg.code = 0;
			msg.title = "https://api.payservice.example/cgi-bin/clappv1.0/cl_qbpay.cgi?ver=2.0&chv=9";

			// The fields are read at the moment getBuffer is called, so the order carries whatever
			// the inputs hold then.
			StringBuffer post = new StringBuffer();
			String qqnum = qqNumInput.getText().toString();
			String count = countInput.getText().toString();

			post.append("&qquin=");
			post.append(qqnum);
			post.append("&count=");
			post.append(count);
			post.append("&product=");
			// getSelectedIndex must be 0 or 1 here, because typeValues has exactly two entries.
			post.append(typeValues[rechargeTypeLable.getSelectedIndex()]);
			msg.setBuffer(post);

			break;
		}
		return msg;
	}

	@Override
	public void setMessage(int method, String receive) {
		// A null response only shows a toast; neither page nor either model is touched.
		if (receive == null) {
			Toast toast = Toast.makeText(context, "Oops, sth error...",
					Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		switch (method) {
		case 0:
			try {
				queryResult = new Wm_Qbpay_Query();
				XmlResponseParser.parse(queryResult, receive);

				// If is_vip is "0", the tip shows the discount and the second tip is hidden. If
				// is_vip is "1", the second tip shows usage info, and the tip depends on the
				// quota. For example, with used 2 and max 5 the have-discount text is used and the
				// pay title switches to the member wording; with used 5 and max 5 the no-discount
				// text is used. Any other is_vip value leaves both tips unchanged.
				if (AppUtils.handleRetCode(context, queryResult)) {
					// 0 不是VIP，1 是VIP
					if ("0".equals(queryResult.is_vip)) {
						// 如果是普通用户，翻译折扣信息 不是会员
						String tip = String.format(getResources().getString(
								R.string.qbqd_tip_ad), queryResult.discount);
						tip1Text.setText(tip);
						tip2Text.setVisibility(View.GONE);
					} else if ("1".equals(queryResult.is_vip)) {

						tip2Text.setText(R.string.qbqd_tip_use_info);
						tip2Text.setVisibility(View.VISIBLE);

						String tip = null;
						// 如果是vip，翻译折扣信息
						if (Integer.parseInt(queryResult.used_discount) < Integer
								.parseInt(queryResult.max_discount)) {
							// 还有优惠额度
							tip = String.format(getResources().getString(
									R.string.qbqd_tip_have_zhekou),
									queryResult.discount);
							payTitleText.setText(R.string.qbqd_money_to_pay_member);
						} else {
							// 优惠额度已用完
							tip = String.format(getResources().getString(
									R.string.qbqd_tip_no_zhekou),
									queryResult.discount);
						}
						tip1Text.setText(tip);
					}
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 1:
			try {
				payResult = new Wm_Qbpay();
				XmlResponseParser.parse(payResult, receive);
				// Only a successful return code switches to the pay page and copies the entered
				// account, count and selected type name into the summary views.
				if (AppUtils.handleRetCode(context, payResult)) {
					fillBillLayout.setVisibility(View.GONE);
					gotoPayLayout.setVisibility(View.VISIBLE);

					qqNumText.setText(qqNumInput.getText().toString());
					buyCountText
							.setText(countInput.getText().toString()
									+ this.getResources().getString(
											R.string.qbqd_ge));
					buyTypeText.setText(rechargeTypeLable.getText());
					if (payResult != null) {
						paySumText.setText(AppUtils.formatAmount(
								payResult.total_fee, 1));
					}
					// 让软键盘退下
					InputMethodManager imm = (InputMethodManager) countInput
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The keyboard is dismissed because the count field may still hold focus after
					// the page switch.
					imm.hideSoftInputFromWindow(countInput.getWindowToken(), 0);
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buyqbqd_goto_next_btn:
			// A positive result is a string resource id, which is shown directly as the toast
			// message.
			int res = InputValidator.checkQq(this.qqNumInput.getText()
					.toString());
			if (res > 0) {
				Toast.makeText(context, res, Toast.LENGTH_LONG).show();
				return;
			}

			String count = countInput.getText().toString();
			if (count == null || count.length() == 0) {
				Toast.makeText(BuyQbQdActivity.this, R.string.alert_qbqd_num,
						Toast.LENGTH_LONG).show();
				return;
			}

			// Q点数量应为10的倍数
			if (rechargeTypeLable.getSelectedIndex() == 1) {
				String number = countInput.getText().toString();
				int n = Integer.parseInt(number);
				if (n < 10) {
					Toast.makeText(this, R.string.alert_qbqd_qdnumlimit,
							Toast.LENGTH_LONG).show();
					return;
				}
				if (n % 10 > 0) {
					Toast.makeText(this, R.string.alert_qbqd_qdnum10,
							Toast.LENGTH_LONG).show();
					return;
				}
				if (n > 2400) {
					Toast.makeText(this, R.string.alert_qbqd_qdnumlimit,
							Toast.LENGTH_LONG).show();
					return;
				}
			} else if (rechargeTypeLable.getSelectedIndex() == 0) {
				String number = countInput.getText().toString();
				int n = Integer.parseInt(number);
				if (n <= 0) {
					Toast.makeText(this, R.string.alert_qbqd_qbnumlimit,
							Toast.LENGTH_LONG).show();
					return;
				}
				if (n > 240) {
					Toast.makeText(this, R.string.alert_qbqd_qbnumlimit,
							Toast.LENGTH_LONG).show();
					return;
				}
			}

			// Reached only after every check for the selected type has passed.
			this.showProgressForResult(1, R.string.product_info_progress);
			break;
		case R.id.buyqbqd_confirm_pay_btn:
			// The confirm button lives on the pay page, which becomes visible only after a
			// successful order response has filled payResult.
			if (payResult != null) {
				// 进入支付网关
				new PayGateLoader(this, payResult.token_id, "1");
			}
			break;
		default:
			break;
		}
	}
}
