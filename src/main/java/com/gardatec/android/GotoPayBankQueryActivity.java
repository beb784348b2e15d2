/*
 * Lists the user's pay-to-bank records five at a time, from a chosen start time up to now.
 * onCreate sets the start time from dateIndex and calls loadRecords, which sends request 0;
 * getBuffer builds that request, and setMessage parses the reply into the shared records object
 * and refreshes the list adapter. The page number comes from how many records that object holds,
 * so refresh sets it to null to start again at page 0. The progress bar sits in a load-more footer
 * and is hidden after every reply and in removeBuffer.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Pay_Bank_Records;
import com.gardatec.android.models.XmlResponseParser;

public class GotoPayBankQueryActivity extends NetBaseActivity {

	TextView detailIdText;

	TextView payTimeText;

	TextView amountText;

	TextView statusText;

	TextView bankNameText;

	TextView unameText;

	TextView cardIdText;

	TextView memoText;

	TextView srvFeeText;

	LinearLayout queryLayout;

	LinearLayout srvFeeLayout;

	ScrollView scrollView;

	ListView recordList;

	/**
	 * Labels of the date range choices, shown in the search dialog with dateIndex checked.
	 */
	private String[] dateArray;

	LinearLayout loadMoreView;

	ProgressBar progressBar;

	private TextView noDataText;

	/**
	 * Reply model reused across pages; getBuffer derives the next page number from its record
	 * count.
	 */
	Cl_Pay_Bank_Records records = null;

	/**
	 * Start of the query range, sent as s_time; onCreate replaces this initial value with
	 * AppUtils.getDateTimeString(dateIndex).
	 */
	String beginTime = "2012-01-01 00:00:00";

	/**
	 * Date range choice checked by default in the search dialog, and used by onCreate to compute
	 * beginTime.
	 */
	int dateIndex = 1;

	/**
	 * Created on the first accepted reply; later replies only notify it of changes.
	 */
	GotoPayBankQueryAdapter recordAdapter = null;

	/**
	 * Builds the record query: s_time is beginTime, e_time is the current device time in the same
	 * pattern, and page is the loaded record count divided by 5, with limit 5. For example, 12
	 * loaded records give page 2 by integer division.
	 */
	@Override
	public final MessageBuffer getBuffer(int code) {
		MessageBuffer buffer = new MessageBuffer();

		// 交易明细查询行。

		buffer.code = 1;

		buffer.title = "https://payment.example/cgi-bin/clappv1.0/cl_pay_to_bank_record.cgi?ver=2.0&chv=9&req_text=";
		StringBuffer reqParam = new StringBuffer();
		reqParam.append("s_time=" + beginTime);
		reqParam.append("&e_time=");
		if (AppSession.getInstance().getLogin().timestamp == null)
			reqParam.append(DateFormat.format("yyyy-MM-dd kk:mm:ss",
					new java.util.Date()).toString());
		else
			reqParam.append(DateFormat.format("yyyy-MM-dd kk:mm:ss",
					new java.util.Date()).toString());

		reqParam.append("&page=");
		if (records != null)
			reqParam.append((records.getRecords().size() / 5));
		else
			reqParam.append("0");
		reqParam.append("&limit=5");
		Object[] o5 = { "http req =", reqParam.toString() };
		buffer.setBuffer(reqParam);
		return buffer;
	}

	@Override
	public final void setMessage(int messageCode, String recieved) {

		if (recieved == null) {
			Object[] o = { "recieved is null! ERROR!" };
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT)
					.show();
			progressBar.setVisibility(View.GONE);
			return;
		}

		switch (messageCode) {

		case 0:
			try {

				// A new model is created only on first load or after a refresh has cleared
				// records; otherwise the reply is parsed into the existing one.
				if (records == null)
					records = new Cl_Pay_Bank_Records();
				XmlResponseParser.parse(records, recieved);
				if (AppUtils.handleRetCode(context, records)) {

					// The empty-data label is shown when total_number is missing or 0.
					if (records.total_number == null
							|| Integer.parseInt(records.total_number) == 0)
						noDataText.setVisibility(View.VISIBLE);
					else
						noDataText.setVisibility(View.GONE);

					// The adapter and the item click listener are attached once; later pages reuse
					// them.
					if (recordAdapter == null) {
						recordAdapter = new GotoPayBankQueryAdapter(this,
								context);
						recordList.setAdapter(recordAdapter);
						recordList
								.setOnItemClickListener(new GotoPayBankQueryItemClickListener(
										this));
					} else {
						recordAdapter.notifyDataSetChanged();
					}
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		}
		// Hidden after every handled reply, including parse failures and rejected return codes.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Finishes when AppUtils.checkLogin fails. Otherwise it binds the list, the footer and the
	 * detail fields, which sit in the scroll view that onKeyDown hides on Back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this))
			finish();
		else {

			setContentView(R.layout.paybank_query);

			((TextView) this.findViewById(R.id.screen_title))
					.setText(R.string.gotopaybank_pay_record_title);

			dateArray = this.getResources().getStringArray(
					R.array.search_date_array);

			this.noDataText = (TextView) this.findViewById(R.id.nodata);
			loadMoreView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.more, null);

			progressBar = (ProgressBar) loadMoreView
					.findViewById(R.id.list_progress);
			((TextView) loadMoreView.findViewById(R.id.progress_text))
					.setText(R.string.creditcard_detail_next5);

			// 加载query布局及其控件。
			queryLayout = (LinearLayout) this
					.findViewById(R.id.paybank_query_layout01);
			scrollView = (ScrollView) this
					.findViewById(R.id.paybank_query_layout02);

			recordList = (ListView) this.findViewById(R.id.paybank_query_list);
			detailIdText = (TextView) this
					.findViewById(R.id.paybank_detail_list_id_text);
			payTimeText = (TextView) this
					.findViewById(R.id.paybank_detail_pay_time_text);
			amountText = (TextView) this
					.findViewById(R.id.paybank_detail_amount_text);
			statusText = (TextView) this
					.findViewById(R.id.paybank_detail_status_text);

			bankNameText = (TextView) this
					.findViewById(R.id.paybank_detail_bankname_text);
			unameText = (TextView) this
					.findViewById(R.id.paybank_detail_uname_text);
			cardIdText = (TextView) this
					.findViewById(R.id.paybank_detail_card_id_text);
			memoText = (TextView) this
					.findViewById(R.id.paybank_detail_memo_text);

			srvFeeLayout = (LinearLayout) this
					.findViewById(R.id.paybank_detail_srv_fee_layout);
			srvFeeText = (TextView) this
					.findViewById(R.id.paybank_detail_srv_fee_text);

			// beginTime must be set before loadRecords, because getBuffer reads it for s_time.
			beginTime = AppUtils.getDateTimeString(dateIndex);

			this.loadRecords(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.search_menu_goto_mainui:

			Intent intentMenuBack = new Intent(this, MainUIActivity.class);
			startActivity(intentMenuBack);
			break;

		case R.id.search_menu_search:

			// The type and OK listeners handle the new choice; this activity only supplies the
			// current dateIndex.
			new AlertDialog.Builder(context).setTitle(R.string.select_date)
					.setSingleChoiceItems(dateArray, this.dateIndex,
							new GotoPayBankQueryTypeListener(this))

					.setPositiveButton(R.string.ok,
							new GotoPayBankQueryConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new GotoPayBankQueryNoOpListener(this)).create()
					.show();

			break;

		case R.id.search_menu_refresh:
			// Clearing records restarts paging at 0 and makes setMessage parse into a fresh model.
			records = null;
			loadRecords(true);
			break;

		case R.id.search_menu_exit:

			AppUtils.showExitDialog(this);
			break;

		default:
			return super.onOptionsItemSelected(item);

		}

		return true;
	}

	/**
	 * With checkNetwork the request goes through showProgressForResult; otherwise it goes through
	 * queryWeiboSilently.
	 */
	final void loadRecords(boolean checkNetwork) {

		if (checkNetwork)
			this.showProgressForResult(0, R.string.query_list_progress);
		else
			this.queryWeiboSilently(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	/**
	 * Also hides the footer progress bar whenever a request is removed.
	 */
	@Override
	public final void removeBuffer(int code) {
		super.removeBuffer(code);
		// UI操作
		progressBar.setVisibility(View.GONE);

	}

	/**
	 * Back while the detail scroll view is showing returns to the query layout instead of leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (scrollView.getVisibility() == View.VISIBLE) {
				queryLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				return true;
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
