/*
 * Lists the user's phone-card recharge records, fetched five at a time as request type 0.
 * loadRunnable is queued on create to start the first load. queryType and selectedDateIndex pick
 * the time span offered by the search dialog, and the refresh item clears records and reloads with
 * a progress dialog. Later pages load silently, and the footer's progress bar is hidden when a
 * reply arrives or the request is removed.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.RechargePhoneCardRecords;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.models.ApiParseException;

//充值记录
public class RechargePhoneCardQueryActivity extends NetBaseActivity {

	private TextView emptyView;

	private String[] searchDates;

	/**
	 * Built with this at field initialization and queued in onCreate, so the first load is started
	 * through the handler instead of being called directly.
	 */
	public Runnable loadRunnable = new PhoneCardQueryRefreshRunnable(this);

	RechargePhoneCardRecords records = null;

	ProgressBar progressBar;

	/**
	 * Must agree with selectedDateIndex, whose default of 2 is the preselected entry of
	 * search_date_array.
	 */
	String queryType = "three_month";

	// 时间跨度对应的数组索引
	int selectedDateIndex = 2;

	LinearLayout moreFooter;

	// 存放交易记录的列表
	ListView listView = null;

	// 列表控制对象
	RecordListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.managedeal);
		TextView screenTitle = (TextView) findViewById(R.id.screen_title);
		screenTitle.setText(R.string.recharge_records_text);

		netHelper.handler.post(loadRunnable);

		searchDates = getResources().getStringArray(R.array.search_date_array);
		emptyView = (TextView) this.findViewById(R.id.nodata);

		// 更多布局
		moreFooter = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.more, null);

		progressBar = (ProgressBar) moreFooter.findViewById(R.id.list_progress);

        TextView mProgressText = (TextView) moreFooter.findViewById(R.id.progress_text);

        mProgressText.setText(R.string.phone_recharge_next5);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search_menu_goto_mainui: {
			Intent intent = new Intent(RechargePhoneCardQueryActivity.this,
					MainUIActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.search_menu_search:
			new AlertDialog.Builder(context)
					.setTitle(R.string.select_date)
					.setSingleChoiceItems(searchDates, selectedDateIndex,
							new PeriodSelectListener(this))
					.setPositiveButton(R.string.ok, new PeriodConfirmListener(this))
					.setNegativeButton(R.string.cancel,new PeriodCancelListener(this))
					.create().show();
			
			break;
		case R.id.search_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		case R.id.search_menu_refresh:
			// Clearing records makes getBuffer ask for page 0 and makes setMessage parse into a
			// new object.
			records = null;

			loadRecords(true);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public final MessageBuffer getBuffer(int type) {
		MessageBuffer msgBuffer = new MessageBuffer();

		switch (type) {

		// 充值记录
		case 0: {
			msgBuffer.code = 0;
			msgBuffer.title = "http://cl.wallet.example/cgi-bin/clappv1.0/cl_charge_card_record.cgi?ver=2.0&chv=9";

			StringBuffer buf = new StringBuffer();
			buf.append("&query_type=").append(queryType);
			buf.append("&page=");
			if (records != null) {

				// The page number is the record count divided by 5 in integer division: 10 records
				// ask for page 2, and 7 records ask for page 1.
				buf.append(records.getRecords().size() / 5);
			} else {
				buf.append("0");
			}
			buf.append("&limit=5");

			msgBuffer.setBuffer(buf);

		}
			break;

		case 1:
			msgBuffer.code = 1;
			msgBuffer.title = "http://cl.wallet.example/cgi-bin/clappv1.0/cl_mobilecharge_query_conf.cgi?ver=2.0&chv=9&req_text=";

			break;

		}

		return msgBuffer;
	}

	@Override
	public final void setMessage(int type, String recieved) {

		if (recieved == null) {
			String errMsg = "Oops, sth error...";
			Toast toast = Toast.makeText(context, errMsg,
					Toast.LENGTH_SHORT);
			toast.show();

			progressBar.setVisibility(View.GONE);

			return;
		}

		switch (type) {

		case 0:
			try {
				// records is reused across replies; a new object is created only on the first load
				// or after a refresh has cleared it.
				if (records == null) {
					records = new RechargePhoneCardRecords();
				}

				XmlResponseParser.parse(records, recieved);

				if (AppUtils.handleRetCode(context, records)) {
					// A null or "0" total shows the empty view. A non-numeric total throws
					// NumberFormatException, which this catch does not handle.
					if (records.total_number != null
							&& Integer.parseInt(records.total_number) != 0) {
						emptyView.setVisibility(View.GONE);

					} else {
						emptyView.setVisibility(View.VISIBLE);

					}

					// The list and adapter are created on the first passing reply only; later
					// replies just notify the existing adapter.
					if (listView == null) {
						listView = ((ListView) findViewById(R.id.managedeal_list));

						adapter = new RecordListAdapter(this, this);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new RecordItemClickListener(this));
					} else {
						adapter.notifyDataSetChanged();
					}
				}

			} catch (ApiParseException ape) {
				AppUtils.showParseFailDialog(context);
			}
			break;

		}

		// Reached after every non-null reply, including one that fails handleRetCode or parsing,
		// so the footer spinner never stays visible.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * The first load shows a progress dialog; later loads send the same type 0 request silently.
	 */
	final void loadRecords(boolean isFirst) {
		if (isFirst) {
			showProgressForResult(0, R.string.query_list_progress);
		} else {
			queryWeiboSilently(0);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected Dialog onCreateDialog(final int id) {

		return super.onCreateDialog(id);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_menu, menu);
		return true;
	}

	@Override
	public final void removeBuffer(int messageType) {

		// Hides the footer spinner whenever a pending request is removed, matching the cleanup
		// done in setMessage.
		super.removeBuffer(messageType);

		progressBar.setVisibility(View.GONE);

	}

}
