/*
 * Recharges a phone account from a prepaid phone card. The card-type list (name, values, rate,
 * max, card_type) is read from cache when the "CHARGECARD" config version is unchanged, or fetched
 * as request type 0. showCards then fills the company and value pickers. The next button fills an
 * order summary, and the confirm button sends request type 1 with the card serial, password, value
 * and the selected company's card_type. A passing reply opens RechargePhoneSuccessActivity with
 * the bill numbers. The back key returns from the order layout to the entry layout.
 */
package com.gardatec.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.Card;
import com.gardatec.android.models.Cl_Confirm_Charge;
import com.gardatec.android.models.Cl_Query_Card;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.view.TenpayInputLable;

import java.util.ArrayList;
import java.util.List;

public class RechargePhoneCardActivity extends NetBaseActivity {

	/**
	 * Null until a card list is loaded; its cards list is indexed by companyInput's selected
	 * index, both here and in getBuffer.
	 */
	Cl_Query_Card queryCard = null;

	TenpayInputLable companyInput;

	EditText cardNoInput, cardPassInput;

	TenpayInputLable valueInput;

	/**
	 * Three hints each, built in onCreate in matching order; the password list uses the "18" hint
	 * at both first and third place.
	 */
	List numberHints = new ArrayList(), passHints = new ArrayList();

	LinearLayout preRechargeLayout, orderLayout;

	private TextView tipsView, limitView, recordsLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		// With the "fromRechargeCardSuccess" param, the records screen is started on top, while
		// this screen still builds its own layout below it.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String param = bundle.getString("params");
			if (param != null && "fromRechargeCardSuccess".equals(param)) {
				Intent intent = new Intent(context,
						RechargePhoneCardQueryActivity.class);
				startActivity(intent);
			}
		}

		setContentView(R.layout.recharge_phonecard);

		// One array is reused for every format call; each String.format finishes before its slot
		// is overwritten, so each hint keeps its own number.
		Object[] tempObjs = new Object[1];
		tempObjs[0] = "17";
		String str17 = String.format(getString(R.string.recharge_card_num_hint),
				tempObjs);

		tempObjs[0] = "15";
		String str15 = String.format(getString(R.string.recharge_card_num_hint),
				tempObjs);

		tempObjs[0] = "19";
		String str19 = String.format(getString(R.string.recharge_card_num_hint),
				tempObjs);

		tempObjs[0] = "18";
		String str18P = String.format(getString(R.string.recharge_card_pass_hint),
				tempObjs);

		tempObjs[0] = "19";
		String str19P = String.format(getString(R.string.recharge_card_pass_hint),
				tempObjs);

		numberHints.add(str17);
		numberHints.add(str15);
		numberHints.add(str19);

		passHints.add(str18P);
		passHints.add(str19P);
		passHints.add(str18P);

		preRechargeLayout = (LinearLayout) findViewById(R.id.pre_recharge);
		orderLayout = (LinearLayout) findViewById(R.id.recharge_order);

		limitView = (TextView) findViewById(R.id.limit_txt);
		recordsLink = (TextView) findViewById(R.id.view_charge_records);

		// Spans in a TextView receive taps only through a LinkMovementMethod, so one is set when
		// absent and links are clickable.
		MovementMethod m = recordsLink.getMovementMethod();
		if ((m == null || !(m instanceof LinkMovementMethod))) {
			if (recordsLink.getLinksClickable()) {
				recordsLink.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

		// SPANNABLE makes getText castable to Spannable. The link span then covers characters 10
		// to 13 (end exclusive), so the string must be at least 14 characters long or setSpan
		// throws.
		recordsLink.setText(getResources().getString(
				R.string.recharge_warninig_text03), TextView.BufferType.SPANNABLE);
		Spannable recordsLinkSpans = ((Spannable) recordsLink.getText());
		PhoneCardQueryLinkSpan recordsLinkSpan = new PhoneCardQueryLinkSpan(this);
		recordsLinkSpans.setSpan(recordsLinkSpan, 10, 14, Spannable.SPAN_MARK_MARK);

		companyInput = (TenpayInputLable) findViewById(R.id.recharge_company);
		companyInput.setTitle2(getResources().getString(
				R.string.rechargephonecard_selectcompany));

		valueInput = (TenpayInputLable) findViewById(R.id.recharge_value);
		valueInput.setTitle2(getResources().getString(
				R.string.rechargephonecard_selectvalue));

		cardNoInput = (EditText) findViewById(R.id.recharge_cardno);
		cardPassInput = (EditText) findViewById(R.id.recharge_cardpass);

		TextView company = (TextView) findViewById(R.id.company);
		TextView amount = (TextView) findViewById(R.id.amount);
		TextView fee = (TextView) findViewById(R.id.fee);
		TextView receive = (TextView) findViewById(R.id.recharge_amount);

		tipsView = (TextView) findViewById(R.id.view_charge_tips);

		// Colors characters 11 to 16 red; the tips text must be at least 17 characters long.
		SpannableStringBuilder builder = new SpannableStringBuilder(tipsView
				.getText().toString());
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.RED);

		builder.setSpan(blackSpan, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipsView.setText(builder);

		Button nextButton = (Button) findViewById(R.id.next_btn);
		// The four summary views are handed to the submit listener, which is the only holder of
		// them after onCreate.
		nextButton.setOnClickListener(new PhoneCardSubmitClickListener(this,
				company, amount, fee, receive));

		Button confirmButton = (Button) findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(new PhoneCardCommitClickListener(this));

		loadPhoneCards();
	}

	/**
	 * Follows the same cache-or-fetch rule as the bank screen. The catch also covers exceptions
	 * thrown by showCards, resetting queryCard so a fetch follows.
	 */
	private void loadPhoneCards() {
		// 检测产品列表是否已下载
		boolean isChanged = AppUtils.isConfigChanged(context, "CHARGECARD");

		if (!isChanged) {
			Object[] logParas = { "will read phonecard data from cache" };
			String phoneCardStr = AppUtils.readTextFile(
					"/data/data/com.gardatec.android/cache/cachedata/",
					"phonecard");
			if (phoneCardStr != null && phoneCardStr.length() > 0) {
				try {
					queryCard = new Cl_Query_Card();
					XmlResponseParser.parse(queryCard, phoneCardStr);

					showCards();

				} catch (Exception e) {
					queryCard = null;
					e.printStackTrace();
				}
			}
		}

		// Shows a progress dialog for request type 0 whenever the cache was stale, missing or
		// unparseable.
		if (queryCard == null)
			showProgressForResult(0, R.string.product_info_progress);
	}

	@Override
	public final MessageBuffer getBuffer(int type) {
		// Type 0 sends the skey in the query string. Type 1 reads queryCard.cards at the selected
		// company index, so it needs a loaded list and a valid selection or it throws.
		MessageBuffer msgBuffer = new MessageBuffer();
		switch (type) {
		case 0: {
			msgBuffer.code = 0;
			msgBuffer.title = "https://cl.wallet.example/cgi-bin/clientv1.0/cl_query_card.cgi?ver=2.0&chv=9";
			msgBuffer.append("&operator=GETCONFIGURE&skey=");
			msgBuffer.append(AppSession.getInstance().getLogin().skey);

		}
			break;

		case 1:
			msgBuffer.code = 2;
			msgBuffer.title = "https://cl.wallet.example/cgi-bin/clientv1.0/cl_confirm_charge.cgi?ver=2.0&chv=9&req_text=";
			StringBuffer buf = new StringBuffer();
			buf.append("income_uin=").append(AppSession.getInstance().getTransSeq());
			buf.append("&card_serial=").append(cardNoInput.getText().toString())
					.append("&card_passwd=").append(cardPassInput.getText().toString());
			buf.append("&card_value=").append(valueInput.getText().toString());
			buf.append("&card_type=").append(
					((Card) queryCard.cards.get(companyInput.getSelectedIndex()))
							.card_type);
			msgBuffer.setBuffer(buf);

			break;
		}

		return msgBuffer;
	}

	@Override
	public final void setMessage(int type, String recieved) {

		if (recieved == null) {
			Object[] objs = { "recieved is null! ERROR!" };
			String errMsg = "Oops, sth error...";
			Toast toast = Toast.makeText(context, errMsg,
					Toast.LENGTH_SHORT);
			toast.show();

			return;
		}

		// Type 0 mirrors the bank screen: only a passing reply is cached, its version saved and
		// the cards shown. Type 1 passes sp_billno and cft_billno on to the success screen and
		// closes this one.
		switch (type) {
		case 0:
			try {
				queryCard = new Cl_Query_Card();
				XmlResponseParser.parse(queryCard, recieved);

				if (AppUtils.handleRetCode(context, queryCard)) {
					AppUtils.writeFile(
							"/data/data/com.gardatec.android/cache/cachedata/",
							"phonecard", recieved);
					AppUtils.saveConfVer(context, "CHARGECARD");
					showCards();
				}
			} catch (ApiParseException ape) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 1:
			try {
				Cl_Confirm_Charge confirmCharge = new Cl_Confirm_Charge();
				XmlResponseParser.parse(confirmCharge, recieved);
				if (AppUtils.handleRetCode(context, confirmCharge)) {
					Intent intent = new Intent(RechargePhoneCardActivity.this,
							RechargePhoneSuccessActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("sp_billno", confirmCharge.sp_billno);
					bundle.putString("cft_billno", confirmCharge.cft_billno);

					intent.putExtras(bundle);

					startActivity(intent);
					finish();
				}
			} catch (ApiParseException ape) {
				AppUtils.showParseFailDialog(context);
			}
			break;

		}
	}

	/**
	 * Does nothing for a null or empty list. The value picker is filled from the first card and
	 * reset to index -1 with a prompt text, so the user must pick a value. The limit line formats
	 * the selected company's rate and its max (formatted with 0) into recharge_warning_text02, in
	 * that order, and is only set when max is non-null.
	 */
	private void showCards() {
		if (queryCard != null && queryCard.cards != null
				&& queryCard.cards.size() > 0) {
			String[] names = new String[queryCard.cards.size()];
			for (int i = 0; i < queryCard.cards.size(); i++) {
				names[i] = ((Card) queryCard.cards.get(i)).name;
			}

			companyInput.setItems(names);

			String[] values = ((Card) queryCard.cards.get(0)).getCardvalue();
			valueInput.setItems(values);
			valueInput.setSelectedIndex(-1);
			valueInput
					.setText(R.string.rechargephonecard_selectvalue_2);

			// 设置tips提示
			companyInput.setListener(new CardSelectionListener(this));

			// 限额提示

			if (((Card) queryCard.cards.get(companyInput.getSelectedIndex()))
					.max != null) {
				String rate = ((Card) queryCard.cards.get(companyInput
						.getSelectedIndex())).rate;
				String strMax = ((Card) queryCard.cards.get(companyInput
						.getSelectedIndex())).max;
				String max = AppUtils.formatAmount(strMax, 0);
				Object[] tempObjs = new Object[2];
				tempObjs[0] = rate;
				tempObjs[1] = max;
				String tempStr = String.format(getResources().getString(
						R.string.recharge_warning_text02), tempObjs);
				limitView.setText(tempStr);

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the order layout is visible swaps back to the entry layout and consumes the
		// key; in every other case the default handling runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (orderLayout.getVisibility() == View.VISIBLE) {

				preRechargeLayout.setVisibility(View.VISIBLE);
				orderLayout.setVisibility(View.GONE);

				return true;
			} else
				return super.onKeyDown(keyCode, event);

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recharge_phone_card, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item returns true; unknown items fall through to the superclass.
		switch (item.getItemId()) {
		case R.id.recharge_menu_goto_mainui: {
			Intent intent = new Intent(RechargePhoneCardActivity.this,
					MainUIActivity.class);
			startActivity(intent);

		}
			break;
		case R.id.recharge_menu_search: {
			Intent intent = new Intent(RechargePhoneCardActivity.this,
					RechargePhoneCardQueryActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.recharge_menu_help: {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);

		}
			break;
		case R.id.recharge_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
