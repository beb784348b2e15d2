/*
 * Shows the user's withdrawal records, five at a time. onCreate posts loadTask to netHelper's
 * handler. getBuffer builds request 0 for the span from startTime to now, and derives the page
 * number from how many records recordsDetail already holds. setMessage parses each reply into that
 * same recordsDetail. On the first reply it creates the list and adapter; on later replies it only
 * notifies the adapter. The refresh menu sets recordsDetail to null, so the next request starts
 * again at page 0.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.WithdrawRecordsDetail;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import java.util.Date;

/**
 * 提现查询界面
 */
public class WithdrawQueryActivity extends NetBaseActivity {
	LinearLayout moreView;

	ProgressBar loadingBar;

	private String[] dateOptions;

	public Runnable loadTask = new WithdrawQueryRefresher(this);

	WithdrawRecordsDetail recordsDetail = null;

	/**
	 * Replaced in onCreate by the date string for dateIndex, so this fixed value is only the
	 * initial value.
	 */
	String startTime = "2005-01-01 00:00:00";

	/**
	 * Index of the preselected date option; it sets the initial startTime and the choice the date
	 * dialog opens with.
	 */
	int dateIndex = 1;

	private TextView emptyText;

	/**
	 * 存储交易记录数据列表的List View
	 */
	ListView listView = null;

	/**
	 * 提现交易列表使用的状态适配器类
	 */
	WithdrawRecordAdapter adapter = null;

	/**
	 * 刷新提现查询结果
	 * 
	 * @param clearAll
	 *            : true为显示进度框查询,false为静默查询
	 */
	void refreshRecords(boolean clearAll) {
		// true shows a progress dialog for request 0; false sends request 0 through
		// queryWeiboSilently without one.
		if (clearAll) {
			showProgressForResult(0,
					R.string.query_list_progress);
		} else {
			queryWeiboSilently(0);
		}
	}

	/**
	 * Every request uses number 0 and a page size of 5. The page is the number of records already
	 * held divided by 5: with 10 records loaded, page=2 is requested, and with no recordsDetail,
	 * page=0.
	 */
	@Override
	public final MessageBuffer getBuffer(int num) {
		MessageBuffer msg = new MessageBuffer();
		msg.code = 0;
		msg.title = "https://api.wallet.example/cgi-bin/clappv1.0/cl_draw_record.cgi?ver=2.0&chv=9";
		StringBuffer bs = new StringBuffer();
		bs.append("&s_time=" + startTime);
		bs.append("&e_time=");
		String c_time = AppSession.getInstance().getLogin().timestamp;
		// The end time is the device's current time, not the timestamp stored in the login
		// session.
		bs.append(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date())
				.toString());
		bs.append("&page=");
		if (recordsDetail != null) {
			bs.append(recordsDetail.getRecords().size() / 5);
		} else {
			bs.append("0");
		}
		bs.append("&limit=5");
		Object[] o = { "http req =", bs.toString() };
		msg.setBuffer(bs);
		return msg;
	}

	@Override
	public final void setMessage(int num, String message) {
		if (message == null) {
			Object[] o = { "recieved is null! ERROR!" };
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT)
					.show();
			loadingBar.setVisibility(View.GONE);
		} else {
			switch (num) {
			case 0:
				try {
					// The same recordsDetail is reused across replies, and getBuffer counts its
					// records to choose the next page.
					if (recordsDetail == null) {
						recordsDetail = new WithdrawRecordsDetail();
					}

					Object[] o = { message };

					XmlResponseParser.parse(recordsDetail, message);
					if (AppUtils.handleRetCode(context, recordsDetail)) {
						// total_number为空或为0时显示nodata的提示信息
						if (recordsDetail.total_number == null
								|| Integer.parseInt(recordsDetail.total_number) == 0) {
							emptyText.setVisibility(View.VISIBLE);
						} else {
							emptyText.setVisibility(View.GONE);
						}

						// The list view, adapter and item-click listener are set up on the first
						// accepted reply; later replies only refresh the adapter.
						if (listView == null) {
							listView = (ListView) findViewById(R.id.managedeal_list);
							adapter = new WithdrawRecordAdapter(this, this);
							listView.setAdapter(adapter);

							// 列表项点击事件
							listView.setOnItemClickListener(new WithdrawQueryItemClickListener(
									this));
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			}
			// 关闭记录加载时的提示信息
			loadingBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the base failure handling, then hides the footer's loading bar, just as a completed
	 * reply does.
	 */
	@Override
	public final void removeBuffer(int num) {
		super.removeBuffer(num);

		// 关闭记录加载时的提示信息
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this)) {
			finish();
		} else {
			startTime = AppUtils.getDateTimeString(dateIndex);
			setContentView(R.layout.managedeal);
			((TextView) findViewById(R.id.screen_title))
					.setText(R.string.withdraw_records);
			// post queues loadTask on the handler rather than running it immediately.
			netHelper.handler.post(loadTask);

			dateOptions = getResources().getStringArray(R.array.search_date_array);

			emptyText = (TextView) findViewById(R.id.nodata);

			// 创建footer
			moreView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.more, null);
			loadingBar = (ProgressBar) moreView
					.findViewById(R.id.list_progress);

			// 设置底端文字
			TextView loadingText = (TextView) moreView
					.findViewById(R.id.progress_text);
			loadingText.setText(R.string.withdraw_detail_next5);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.search_menu_goto_mainui:
			startActivity(new Intent(this, MainUIActivity.class));
			break;
		case R.id.search_menu_search:
			// The date dialog opens with dateIndex preselected; WithdrawQueryPageSelector,
			// WithdrawQueryTypeConfirmListener and WithdrawQueryCancelListener handle the choice,
			// OK and cancel.
			AlertDialog dateDialog = new AlertDialog.Builder(context).setTitle(
					R.string.select_date).setSingleChoiceItems(dateOptions,
					dateIndex, new WithdrawQueryPageSelector(this)).setPositiveButton(R.string.ok,
					new WithdrawQueryTypeConfirmListener(this)).setNegativeButton(
					R.string.cancel, new WithdrawQueryCancelListener(this))
					.create();
			dateDialog.show();
			break;
		case R.id.search_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		case R.id.search_menu_refresh:
			// Dropping the held records resets the page computed in getBuffer to 0 before the
			// reload with a progress dialog.
			if (recordsDetail != null) {
				recordsDetail = null;
			}
			refreshRecords(true);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
