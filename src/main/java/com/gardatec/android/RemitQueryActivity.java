/*
 * Lists past remittances for a chosen period, five records per request. getBuffer builds the
 * detail query from startDate, today's date and the number of records already held. setMessage
 * parses each reply into the shared queryResult, creates the list adapter on the first non-empty
 * reply and refreshes it afterwards. The search menu opens a period dialog whose listeners receive
 * this activity, and reloadDetails clears queryResult so the next query starts again at offset 0.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Remit_Query;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import java.util.Date;

public class RemitQueryActivity extends NetBaseActivity {
		
	/**
	 * Shared between requests: the size of its details list is the next offset, and later replies
	 * are parsed into the same object.
	 */
	Remit_Query queryResult;
	private RemitQueryAdapter adapter;
	private ListView queryList;
	ProgressBar progressBar;
	private TextView noDataText;
	String startDate;
	/**
	 * Index into dateOptions; it picks the start date in onCreate and the preselected item in the
	 * period dialog.
	 */
	int dateIndex = 1;
	private String[] dateOptions;
	
	@Override
	public final MessageBuffer getBuffer(int type) {
		MessageBuffer mb = new MessageBuffer();
		StringBuffer sb = new StringBuffer();
		mb.code = 1;
		String _url = "https://cl.paygate.example/cgi-bin/clappv1.0/cl_post_remit_detail.cgi?ver=2.0&chv=9&req_text=";
		mb.title = _url;
		sb.append("uid=");
		sb.append(AppSession.getInstance().getLogin().cftuid);
		sb.append("&s_time=");
		sb.append(startDate);
		sb.append("&e_time=");
		String dateStr = AppSession.getInstance().getLogin().timestamp;
		sb.append(DateFormat.format("yyyy-MM-dd", new Date()).toString());
		sb.append("&offset=");
		if (queryResult!=null && queryResult.details!=null) sb.append(queryResult.details.size());
		else sb.append(0);
		sb.append("&limit=");
		sb.append(5);
		mb.setBuffer(sb);
		
		return mb;
	}
	
	@Override
	public final void setMessage(int type, String param) {
		// A null reply still hides the footer's progress bar.
		if (param==null) {
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		} else {
			try {
				// Parses into the existing queryResult when there is one, so paging works on a
				// single object; reloadDetails sets it to null to start fresh.
				if (queryResult==null) queryResult = new Remit_Query();
				XmlResponseParser.parse(queryResult, param);
				if (AppUtils.handleRetCode(context, queryResult)) {
					if (queryResult!=null && queryResult.details!=null && queryResult.details.size()>0) {
						// 查询到数据
						RemitQueryItemClickListener listener = null;
						// The first non-empty reply creates the adapter and the item click
						// listener, both given this activity; later replies only refresh the
						// existing adapter.
						if (queryList.getAdapter()==null) {
							adapter = new RemitQueryAdapter(this, this);
							queryList.setAdapter(adapter);
							listener = new RemitQueryItemClickListener(this);
							queryList.setOnItemClickListener(listener);
						} else {
							// 刷新数据
							((RemitQueryAdapter)queryList.getAdapter()).refresh();
						}
					} else {
						// 查询到空数据
						noDataText.setVisibility(View.VISIBLE);
					}
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			// The bar is hidden after any non-null reply, including a parse failure or a return
			// code that handleRetCode rejects.
			progressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.remit_query);
		// startDate comes from AppUtils.getPastDate with the default index 1, and the first page
		// is requested at once as type 0.
		startDate = AppUtils.getPastDate(dateIndex);
		dateOptions = getResources().getStringArray(R.array.search_date_array);
		noDataText = (TextView) findViewById(R.id.nodata);
		queryList = (ListView) findViewById(R.id.query_list);
		// The footer is inflated here only to reach its progress bar and its label, which is set
		// to remit_next5.
		moreFooter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.more, null);
		progressBar = (ProgressBar) moreFooter.findViewById(R.id.list_progress);
		TextView progressText = (TextView) moreFooter.findViewById(R.id.progress_text);
		progressText.setText(R.string.remit_next5);
		showProgressForResult(0, R.string.remit_query_process);
	}
	
	LinearLayout moreFooter;

	/**
	 * Drops the loaded records before a new period is queried, so the next request starts at
	 * offset 0 and the list and the no-data text are empty until it answers.
	 */
	static void reloadDetails(RemitQueryActivity activity) {
		activity.queryResult = null;
		if (activity.adapter != null) activity.adapter.refresh();
		activity.noDataText.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.remit_search_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search_menu_exit:
			AppUtils.showExitDialog(this);
			return true;
		case R.id.search_menu_search:
			// The dialog preselects dateIndex; picking an item, OK and Cancel each go to a
			// listener given this activity.
			AlertDialog dateSelectDialog = new AlertDialog.Builder(context)
	        .setTitle(getResources().getString(R.string.select_date))
	        .setSingleChoiceItems(
	        		dateOptions, 
	        		dateIndex, 
	        		new RemitQueryTypeSelectListener(this))
	        .setPositiveButton(R.string.ok, new RemitQueryConfirmListener(this))
	        .setNegativeButton(R.string.cancel, new RemitQueryCancelListener(this))
	        .create();
			dateSelectDialog.show();
			return true;
		case R.id.search_menu_goto_mainui:
			Intent intent2 = new Intent(this, MainUIActivity.class);
			startActivity(intent2);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
