/*
 * Shows two paged lists on one screen, transaction records and account details, switched by two
 * tab buttons. onCreate checks the login and starts a transaction query. getBuffer builds each
 * request and setMessage parses each reply into the shared models accountDetail and
 * transactionDetail, whose current item counts become the next request's offset. The first parsed
 * reply installs the adapter and later replies refresh it. Menu actions either clear a model, so
 * paging restarts at zero, or open a date dialog whose listeners work with selectedDateIndex and
 * startDate. Tab 0 issues request index 1 and tab 1 issues request index 0.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Account_Query_Detail;
import com.gardatec.android.models.Cl_transaction_detail;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import java.util.Date;

/**
 * 账户明细主界面
 */

public class AccountDetailActivity extends NetBaseActivity {
	/**
	 * Null until the first index-0 reply, and set back to null by refresh so paging starts over.
	 */
	Cl_Account_Query_Detail accountDetail = null; // 数据model

	Cl_transaction_detail transactionDetail = null; // 数据model

	private ListView listView = null;

	private AccountDetailAdapter adapter = null;

	int tabIndex = 0; // 当前tab index，0表示处于交易查询界面，1表示处于账户明细界面

	private String[] dateOptions; // 日期选择器的内容

	/**
	 * Index into dateOptions that is preselected in the date dialog and passed to
	 * AppUtils.getPastDate to derive startDate; it starts at 2.
	 */
	int selectedDateIndex = 2; // 选择的日期时间

	String startDate; // 查询开始日期

	TextView noDataView;

	LinearLayout moreView; // 底部的“正在加载”

	TextView progressText; // 正在加载..

	ProgressBar progressBar; // 进度条

	private Button accountDetailButton; // 账户明细按钮

	private Button manageDealButton; // 交易查询按钮

	/**
	 * Produces a four-digit year, month and day joined by hyphens, the form used for both
	 * startdate and enddate in requests.
	 */
	private static String formatDate(Date date) {
		return DateFormat.format("yyyy-MM-dd", date).toString();
	}

	private void setupListView() {
		adapter = new AccountDetailAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AccountDetailItemClickListener(this));
	}

	/**
	 * Index 0 builds the account detail request and 1 the transaction request. Each request text
	 * holds an offset, a limit of 5, startdate, today as enddate and a type or status filter; any
	 * other index returns a buffer with only code set.
	 */
	@Override
	public MessageBuffer getBuffer(int index) {
		MessageBuffer messageBuffer = new MessageBuffer();

		messageBuffer.code = 1;
		switch (index) {
		case 0: { // 账户明细
			messageBuffer.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/cl_account_query_detail.cgi?ver=2.0&chv=9&req_text=";
			StringBuffer reqMesg = new StringBuffer();

			// The offset is the number of items already loaded: with 10 details held the text
			// reads offset=10&limit=5 and fetches the next five, and with no model yet it is 0.
			reqMesg.append("offset=");
			if (accountDetail != null && accountDetail.details != null) {
				reqMesg.append(accountDetail.details.size());
			} else {
				reqMesg.append(0);
			}
			reqMesg.append("&limit=").append(5);

			reqMesg.append("&startdate=").append(startDate);
			reqMesg.append("&enddate=");
			String timestamp = AppSession.getInstance().getLogin().timestamp;
			reqMesg.append(formatDate(new Date()));
			reqMesg.append("&bill_type=").append(0);

			messageBuffer.setBuffer(reqMesg);

			break;
		}
		case 1: { // 交易查询
			messageBuffer.title = "https://cl.gardatec.com/cgi-bin/clientv1.0/cl_transaction_detail.cgi?ver=2.0&chv=9&req_text=";
			StringBuffer reqMesg = new StringBuffer();

			reqMesg.append("offset=");
			// Same paging as case 0, counted from the bills already held.
			if (transactionDetail != null) {
				reqMesg.append(transactionDetail.getBills().size());
			} else {
				reqMesg.append("0");
			}

			reqMesg.append("&limit=" + 5);

			reqMesg.append("&startdate=" + startDate);
			reqMesg.append("&enddate=");
			String timestamp = AppSession.getInstance().getLogin().timestamp;
			reqMesg.append(formatDate(new Date()));
			reqMesg.append("&trade_status=100");

			messageBuffer.setBuffer(reqMesg);
			break;
		}
		}

		return messageBuffer;
	}

	@Override
	public void setMessage(int index, String message) {
		// A null message means the request failed, so only a toast is shown and the footer
		// progress bar is hidden.
		if (message == null) {
			// 请求出错
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		} else {
			switch (index) {
			case 0: // 账户明细
				try {
					// The model is created once and then reused, so later pages are parsed into
					// the same object the adapter reads.
					if (accountDetail == null) {
						accountDetail = new Cl_Account_Query_Detail();
					}
					XmlResponseParser.parse(accountDetail, message);
					// The views change only when AppUtils.handleRetCode accepts the reply; the
					// empty view shows when the income and pay counts add up to 0.
					if (AppUtils.handleRetCode(this, accountDetail)) {
						if (accountDetail.getIncomecount() + accountDetail.getPaycount() == 0) {
							noDataView.setVisibility(View.VISIBLE);
						} else {
							noDataView.setVisibility(View.GONE);
						}
						// The first accepted reply installs the adapter and click listener; later
						// replies only refresh the existing adapter.
						if (listView.getAdapter() == null) {
							setupListView();
						} else {
							((AccountDetailAdapter) listView.getAdapter()).refresh();
						}
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			case 1: // 交易查询
				try {
					if (transactionDetail == null) {
						transactionDetail = new Cl_transaction_detail();
					}
					XmlResponseParser.parse(transactionDetail, message);
					if (AppUtils.handleRetCode(context, transactionDetail)) {
						// A missing or zero totalrow counts as no data.
						if (transactionDetail.totalrow == null || Integer.parseInt(transactionDetail.totalrow) == 0) {
							noDataView.setVisibility(View.VISIBLE);
						} else {
							noDataView.setVisibility(View.GONE);
						}
						if (listView.getAdapter() == null) {
							setupListView();
						} else {
							((AccountDetailAdapter) listView.getAdapter()).refresh();
						}
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			default:
				break;
			}
			// Runs after every non-null reply, including parse failures and rejected return codes.
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询交易记录
	 * 
	 * @param showProgress
	 *            是否显示进度条
	 */
	final void queryTransactions(boolean showProgress) {
		// Transactions use request index 1; with showProgress the request runs behind a progress
		// message, otherwise it goes through queryWeiboSilently.
		if (showProgress)
			showProgressForResult(1, R.string.query_list_progress);
		else
			queryWeiboSilently(1);
	}

	/**
	 * 查询账户明细
	 * 
	 * @param showProgress
	 *            是否显示进度条
	 */
	final void queryAccountDetails(boolean showProgress, int msgTipRes) {
		// Account details use request index 0, and msgTipRes is the string resource shown while
		// that request runs.
		if (showProgress)
			showProgressForResult(0, msgTipRes);
		else
			queryWeiboSilently(0);
	}

	/**
	 * 更新tab
	 */
	protected final void updateTabs() {
		// The active tab's button gets the pressed background and is made unclickable so it can't
		// be chosen again, while the other is re-enabled. The closing refresh needs the adapter
		// that setupListView installs, so this must run only after the first accepted reply.
		switch (tabIndex) {
		case 0:
			manageDealButton.setBackgroundResource(R.drawable.creditcard_left_pressed);
			accountDetailButton.setBackgroundResource(R.drawable.creditcard_right_normal);

			manageDealButton.setClickable(false);
			accountDetailButton.setClickable(true);
			break;
		case 1:
			manageDealButton.setBackgroundResource(R.drawable.creditcard_left_normal);
			accountDetailButton.setBackgroundResource(R.drawable.creditcard_right_pressed);

			accountDetailButton.setClickable(false);
			manageDealButton.setClickable(true);
			break;
		}

		((AccountDetailAdapter) listView.getAdapter()).refresh();
	}

	@Override
	public void removeBuffer(int index) {
		// Hides the footer progress bar once the base class has dropped the request.
		super.removeBuffer(index);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login the screen closes at once and no views are set up.
		if (!AppUtils.checkLogin(this)) {
			finish();
		} else {
			setContentView(R.layout.account_detail);
			// The start date is derived from the default selection before the first transaction
			// query is sent.
			startDate = AppUtils.getPastDate(selectedDateIndex);
			dateOptions = getResources().getStringArray(R.array.search_date_array);
			queryTransactions(true);
			noDataView = (TextView) findViewById(R.id.nodata);
			accountDetailButton = (Button) findViewById(R.id.account_detail_btn);
			accountDetailButton.setOnClickListener(new AccountMoreClickListener(this));
			manageDealButton = (Button) findViewById(R.id.managedeal_btn);
			manageDealButton.setOnClickListener(new AccountFirstPageClickListener(this));
			listView = (ListView) findViewById(R.id.detail_list);
			// The footer is inflated with no parent, so progressText and progressBar come from it
			// and not from the activity layout.
			moreView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.more, null);
			progressText = (TextView) moreView
					.findViewById(R.id.progress_text);
			progressBar = (ProgressBar) moreView
					.findViewById(R.id.list_progress);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
		case R.id.search_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		case R.id.search_menu_refresh:
			// Refresh clears the current tab's model so the next request starts at offset 0; for
			// account details it also widens startDate to 1970-01-01.
			switch (tabIndex) {
			case 0:
				transactionDetail = null;
				queryTransactions(true);
				break;
			case 1:
				accountDetail = null;
				startDate = "1970-01-01";
				queryAccountDetails(true,
						R.string.acount_detail_refresh_progress);
				break;
			}
			break;
		case R.id.search_menu_goto_mainui:
			Intent intent = new Intent(this, MainUIActivity.class);
			startActivity(intent);
			break;
		case R.id.search_menu_search:
			// Search opens a single-choice date dialog preselected at selectedDateIndex, and each
			// tab attaches its own set of listeners.
			switch (tabIndex) {
			case 0:
				new AlertDialog.Builder(context)
						.setTitle(R.string.select_date)
						.setSingleChoiceItems(dateOptions, selectedDateIndex, new AccountDetailSelectListener(this))
						.setPositiveButton(R.string.ok,
								new AccountDetailConfirmListener(this))
						.setNegativeButton(R.string.cancel,
								new AccountDetailDialogListener(this)).create()
						.show();
				break;
			case 1:
				new AlertDialog.Builder(context)
				.setTitle(getResources().getString(R.string.select_date))
				.setSingleChoiceItems(dateOptions, selectedDateIndex,
						new AccountDetailTypeChoiceListener(this))
				.setPositiveButton(
						R.string.ok,new AccountQueryClickListener(this))
				.setNegativeButton(R.string.cancel,new AccountDetailNoOpListener(this))
				.create().show();
				break;
			}
			break;
		default:
			// Items not handled here go to BaseActivity, which returns its superclass's result.
			processed = super.onOptionsItemSelected(item);
			break;
		}
		return processed;
	}

}
