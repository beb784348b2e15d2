/*
 * Shows a paged list of the user's phone top-up orders and loads the top-up configuration first
 * when needed. onCreate chooses among fetching the configuration (request 1), reading it from the
 * cached file, or using the copy already in AppSession, and posts refreshTask to netHelper's
 * handler once configuration is in place. getBuffer builds the request for each request code, and
 * setMessage parses each reply: request 1 stores the configuration and then posts refreshTask,
 * while request 0 parses into the shared history list and creates or refreshes the list adapter.
 * The page offset is the number of records already held, so setting history to null makes the next
 * page start again at offset 0.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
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

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.PhoneRechargeConfList;
import com.gardatec.android.models.PhoneRechargeHisList;
import com.gardatec.android.models.XmlResponseParser;

import java.util.Date;

public class PhoneRechargeQueryActivity extends NetBaseActivity {
	
	/**
	 * Built in the constructor around this activity, and posted to netHelper.handler once recharge
	 * configuration is available, either from onCreate or from setMessage after a good config
	 * reply.
	 */
	public Runnable refreshTask;
	
	/**
	 * Accumulates every page fetched so far; null means nothing is loaded, so the next order
	 * request uses offset 0. The refresh menu item resets it to null.
	 */
	PhoneRechargeHisList history = null;
	/**
	 * Placeholder only; onCreate replaces it with AppUtils.getPastDate(selectedDateIndex).
	 */
	String startDate = "2005-01-01";
	LinearLayout footerView;
	ProgressBar footerProgress;
	private TextView noDataView;
	private String[] dateOptions;
	/**
	 * Index into dateOptions, passed to AppUtils.getPastDate to compute startDate and preselected
	 * in the date dialog; it defaults to the third option.
	 */
	int selectedDateIndex = 2;
	ListView historyList = null;
	HistoryAdapter historyAdapter = null;

	public PhoneRechargeQueryActivity()
	{
		this.refreshTask = new QueryRefreshRunnable(this);
	}
	
	@Override
	public final MessageBuffer getBuffer(int requestCode)
	{
		MessageBuffer message = new MessageBuffer();
		StringBuffer buffer = new StringBuffer();

		// Request 1 (configuration) sends no body, because setBuffer is only called for request 0.
		switch (requestCode)
		{
		case 1:
			message.code = 1;
			message.title = "https://cl.wallet.example/cgi-bin/clappv1.0/cl_mobilecharge_query_conf.cgi?ver=2.0&chv=9" + "&req_text=";
			break;
		case 0: // 获取充值记录
			message.code = 1;
			message.title = "https://cl.wallet.example/cgi-bin/clappv1.0/cl_mobilecharge_order_que.cgi?ver=2.0&chv=9" + "&req_text=";
			buffer.append("startdate=" + startDate);
			buffer.append("&enddate=");
			String timestamp = AppSession.getInstance().getLogin().timestamp;
			buffer.append(DateFormat.format("yyyy-MM-dd", new Date()).toString());
			buffer.append("&offset=");
			// The offset equals the number of records already held. For example, after two pages
			// of 5 the body ends with offset=10 and limit=5, asking for records 11 to 15.
			if (history == null || history.details == null)
				buffer.append("0");
			else
				buffer.append(history.details.size());
			buffer.append("&limit="); // 每次请求5条
			buffer.append("5");
			message.setBuffer(buffer);
			break;
		}

		return message;
	}

	@Override
	public final void setMessage(int requestCode, String response)
	{
		// A null reply leaves history untouched and only stops the footer spinner, so the same
		// offset is requested again on retry.
		if (response == null)
		{
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			footerProgress.setVisibility(View.GONE);
			return;
		}

		switch (requestCode)
		{
		case 0: // 获取充值记录
			try
			{
				// The same list object is parsed into on every page, because getBuffer derives
				// the offset from its details size.
				if (history == null)
					history = new PhoneRechargeHisList();
				XmlResponseParser.parse(history, response);
				if (AppUtils.handleRetCode(context, history))
				{
					// A missing or zero count from the server shows the no-data view, even when
					// history already holds records from earlier pages.
					if (history.count == null || Integer.parseInt(history.count) == 0)
					{
						noDataView.setVisibility(View.VISIBLE);
					}
					else
					{
						noDataView.setVisibility(View.GONE);
					}
					
					// The first good page finds the list view, creates the adapter with this
					// activity, and attaches the click listener; later pages only notify the
					// adapter, which reads the same history object.
					if (historyList == null)
					{
						historyList = (ListView)findViewById(R.id.managedeal_list);
						historyAdapter = new HistoryAdapter(this, this);
						historyList.setAdapter(historyAdapter);
						historyList.setOnItemClickListener(new HistoryItemClickListener(this));
					}
					else
						historyAdapter.notifyDataSetChanged();
				}
			}
			catch (ApiParseException e)
			{
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 1: // 获取手机充值配置信息
			try
			{
				PhoneRechargeConfList addrList = new PhoneRechargeConfList();
				XmlResponseParser.parse(addrList, response);
				if (AppUtils.handleRetCode(context, addrList))
				{
					// 记录下手机充值配置信息到本地
					AppSession.getInstance().setPhoneRechargeConf(addrList);
					// The raw reply is saved so that a later onCreate can parse it again without a
					// network call when the session lacks configuration.
					AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/",
						"phone_recharge_his_conf", response);
					// Stores the version under the key "MOBILESP", the same key onCreate checks
					// with isConfigChanged.
					AppUtils.saveConfVer(context, "MOBILESP");
					netHelper.handler.post(refreshTask);
				}
			}
			catch (ApiParseException e)
			{
				AppUtils.showParseFailDialog(context);
			}
			break;
		}
		
		// Reached after both request codes, including after a parse failure, so the footer spinner
		// is always hidden once a non-null reply is handled.
		footerProgress.setVisibility(View.GONE);
	}

	/**
	 * Both branches request code 0, the order history; only whether a progress dialog is shown
	 * differs.
	 */
	final void refresh(boolean showProgress)
	{
		if (showProgress)
			showProgressForResult(0, R.string.query_list_progress);
		else
			queryWeiboSilently(0);
	}
	
	@Override
	public final void removeBuffer(int type)
	{
		super.removeBuffer(type);
		footerProgress.setVisibility(View.GONE);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When the login check fails the activity finishes without inflating views, so
		// footerProgress and noDataView stay null.
		if (!AppUtils.checkLogin(this))
			this.finish();
		else
		{
			// The end date is always today (see getBuffer); only the start date depends on the
			// selection.
			startDate = AppUtils.getPastDate(selectedDateIndex);

			setContentView(R.layout.managedeal); // 直接使用的 managedeal 布局文件
			
			((TextView)findViewById(R.id.screen_title))
				.setText(R.string.paycenter_success_dealwithrecharge);

			// 看本地有没有充值配置信息，没有的话就去取，再显示出历史
			if (AppUtils.isConfigChanged(context, "MOBILESP"))
			{
				// Config expired: fetch it. setMessage posts refreshTask once it is stored.
				showProgressForResult(1,
						R.string.phone_recharge_his_progress);
			}
			else if (AppSession.getInstance().getPhoneRechargeConf() == null)
			{
				// The session has no configuration, so the cached reply is tried; with no cache
				// file it falls back to a network fetch.
				String cdata = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/",
					"phone_recharge_his_conf");
				
				if (cdata == null)
				{
					showProgressForResult(1,
						R.string.phone_recharge_his_progress);
				}
				else
				{
					PhoneRechargeConfList list = new PhoneRechargeConfList();
					try
					{
						// A parse failure is only logged, and refreshTask is still posted below,
						// so history loads even if configuration could not be set.
						XmlResponseParser.parse(list, cdata);
						if (AppUtils.handleRetCode(context, list))
							AppSession.getInstance().setPhoneRechargeConf(list);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					netHelper.handler.post(refreshTask);
				}
			}
			else
			{
				netHelper.handler.post(refreshTask);
			}
			
			// Labels for the single-choice date dialog opened from the search menu item.
			dateOptions = getResources().getStringArray(R.array.search_date_array);
			this.noDataView = (TextView)this.findViewById(R.id.nodata);
			
			// setMessage and removeBuffer use footerProgress, so it must exist before any response
			// is handled.
			footerView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.more, null);
			footerProgress = (ProgressBar)footerView.findViewById(R.id.list_progress);
			TextView progressText = (TextView)footerView.findViewById(R.id.progress_text);
			progressText.setText(R.string.phone_recharge_next5);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId())
		{
		case R.id.search_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		case R.id.search_menu_goto_mainui:
			Intent intent = new Intent(this, MainUIActivity.class);
			startActivity(intent);
			break;
		case R.id.search_menu_refresh:
			// Clearing history makes getBuffer send offset 0, so the list reloads from the first
			// page with a progress dialog.
			history = null;
			refresh(true);
			break;
		case R.id.search_menu_search:
			// The dialog starts at selectedDateIndex; the selection and OK listeners get this
			// activity so they can act on its date fields.
			new AlertDialog.Builder(context).
				setTitle(R.string.select_date).
				setSingleChoiceItems(
					dateOptions,
					selectedDateIndex,
					new ItemSelectListener(this)).
				setPositiveButton(R.string.ok,
					new ConfirmSelectionListener(this)).
				setNegativeButton(R.string.cancel,
					new NoopDialogListener2(this)).
				create().show();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
