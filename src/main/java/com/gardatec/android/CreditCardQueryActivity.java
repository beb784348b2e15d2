/*
 * Shows a paged list of credit-card repayment records from startDate up to now, five per request.
 * getBuffer derives the page number from how many records are already held. setMessage parses each
 * response into the same records object, toggles the empty text, and creates the adapter and click
 * listener on the first response or notifies the adapter afterwards. loadRecords(true) shows a
 * progress dialog, while loadRecords(false) requests silently and relies on the footer progress
 * bar. The refresh menu clears records so paging restarts from page 0.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Credit_Records;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import java.util.Date;

/**
 * 信用卡还款记录查询。
 */
public class CreditCardQueryActivity extends NetBaseActivity {
	Cl_Credit_Records records = null;
	private TextView emptyText;
	/**
	 * Placeholder only; onCreate replaces it with AppUtils.getPastDate(dateIndex) before any
	 * request is posted.
	 */
	String startDate = "2005-01-01 00:00:00";
	/**
	 * Serves both as the argument to AppUtils.getPastDate and as the initially checked item in the
	 * date dialog.
	 */
	int dateIndex = 1;
	ListView listView = null;
	CreditCardRecordAdapter recordAdapter = null;
	private String[] searchDates;
	ProgressBar progressBar;
	LinearLayout moreView;

	@Override
	public MessageBuffer getBuffer(int method) {
		MessageBuffer msg = new MessageBuffer();
		msg.code = 1;
		msg.title = "https://api.payservice.example/cgi-bin/clappv1.0/cl_credit_records.cgi?ver=2.0&chv=9&req_text=";

		StringBuffer post = new StringBuffer();
		post.append("stime=" + startDate);
		post.append("&ftime=");
		String time = AppSession.getInstance().getLogin().timestamp;
		String now = DateFormat.format("yyyy-MM-dd kk:mm:ss",
				new Date()).toString();
		post.append(now);

		post.append("&page=");
		// The page is the number of records held divided by 5. With 10 records, page 2 is
		// requested; with 7 records, integer division also gives 1. With no records yet, the page
		// is 0.
		if (records != null) {
			int size = records.getRecords().size();
			size = size / 5;
			post.append(size);
		} else {
			post.append("0");
		}
		post.append("&limit=");
		post.append("5");
		Object[] o = { "http req =", post.toString() };
		msg.setBuffer(post);
		return msg;
	}

	@Override
	public void removeBuffer(int loaderId) {
		super.removeBuffer(loaderId);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void setMessage(int method, String receive) {
		// The footer progress bar is hidden here too, so a failed load does not leave it spinning.
		if (receive == null) {
			Object[] o = { "recieved is null! ERROR!" };
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT)
					.show();
			progressBar.setVisibility(View.GONE);
			return;
		}

		switch (method) {
		case 0:
			try {
				// The existing object is reused so that successive pages are parsed into it; a
				// refresh sets it to null first.
				if (records == null) {
					records = new Cl_Credit_Records();
				}
				XmlResponseParser.parse(records, receive);
				if (AppUtils.handleRetCode(context, records)) {
					// A missing total_number counts the same as zero.
					if (records.total_number == null
							|| Integer.parseInt(records.total_number) == 0)
						emptyText.setVisibility(View.VISIBLE);
					else {
						emptyText.setVisibility(View.GONE);
					}

					// The adapter and item listener are created only once; later pages just notify
					// the adapter.
					if (listView == null) {
						listView = (ListView) findViewById(R.id.managedeal_list);
						recordAdapter = new CreditCardRecordAdapter(this,
								this);
						listView.setAdapter(recordAdapter);

						listView.setOnItemClickListener(new CreditCardRecordClickListener(this));
					} else {
						recordAdapter.notifyDataSetChanged();
					}
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;

		default:
			break;
		}
		// Reached after every non-null response, including parse failures.
		progressBar.setVisibility(View.GONE);
	}

	final void loadRecords(boolean isRefresh) {

		// false loads the next page without the progress dialog (the list footer shows progress).
		if (isRefresh) {
			showProgressForResult(0, R.string.query_list_progress);
		} else {
			queryWeiboSilently(0);
		}
	}
	
	public Runnable loadTask = new CreditCardQueryRunnable(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}

		startDate = AppUtils.getPastDate(dateIndex);

		setContentView(R.layout.managedeal);
		TextView title = (TextView) findViewById(R.id.screen_title);
		title.setText(R.string.creditcard_repay_record_title);

		netHelper.handler.post(loadTask);

		searchDates = getResources().getStringArray(R.array.search_date_array);

		emptyText = (TextView) findViewById(R.id.nodata);

		moreView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.more, null);
		// progressBar belongs to the inflated footer view, which removeBuffer and setMessage hide.
		progressBar = (ProgressBar) moreView.findViewById(R.id.list_progress);

		TextView more = (TextView) moreView.findViewById(R.id.progress_text);
		more.setText(R.string.creditcard_detail_next5);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		this.getMenuInflater().inflate(R.menu.search_menu, (android.view.Menu) menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		Intent i;
		boolean handled;
		AlertDialog dialog;
		switch (item.getItemId()) {
		case R.id.search_menu_goto_mainui:
			// 查看余额
			i = new Intent(this, MainUIActivity.class);
			startActivity(i);
			handled = true;
			break;

		case R.id.search_menu_search:
			// 搜索
			dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.select_date)
					.setSingleChoiceItems(searchDates, dateIndex,
							new CreditCardBankSelectListener(this))
					.setPositiveButton(R.string.ok, new CreditCardBankConfirmListener(this))
					.setNegativeButton(R.string.cancel, new CreditCardDialogCancelListener(this)).create();
			dialog.show();
			handled = true;
			break;
		case R.id.search_menu_exit:
			AppUtils.showExitDialog(this);
			handled = true;
			break;
		case R.id.search_menu_refresh:
			// Clearing records makes the next getBuffer request page 0 and makes setMessage parse
			// into a new object.
			records = null;
			loadRecords(true);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
