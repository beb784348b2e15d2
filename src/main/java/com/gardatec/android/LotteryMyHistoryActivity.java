/*
 * Lists the user's lottery purchase records, six per request, for one of five record kinds
 * selected by historyType. Each kind keeps its own LotteryMyHisList whose totalOffset grows with
 * every page, so getBuffer asks for the next page of the current kind and setMessage parses the
 * reply into that same list before refreshing the adapter. Every request goes through startQuery
 * with id 0, and setMessage switches on historyType rather than on the id, so historyType must not
 * change between a request and its reply. Refresh discards the current kind's list to start again
 * at offset 0, and onActivityResult marks the selected record cancelled locally.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.LotteryMyHisList;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import java.util.Date;

public class LotteryMyHistoryActivity extends NetBaseActivity {
	/**
	 * One list per record kind, matched to historyType 0 to 4; a null list, or one whose details
	 * are null, makes getBuffer request offset 0.
	 */
	LotteryMyHisList allRecords = null;
	LotteryMyHisList singleRecords = null;
	LotteryMyHisList multiRecords = null;
	LotteryMyHisList coorRecords = null;
	LotteryMyHisList myCoorRecords = null;
	
	ListView listView = null;
	LotteryMyHistoryAdapter adapter = null;
	LinearLayout moreView;
	ProgressBar progressBar;
	Button typeButton;
	String[] typeNames;
	/**
	 * selectedPosition is read by onActivityResult as an index into the current kind's details;
	 * historyType defaults to 1 and is replaced by the TYPE extra in onCreate.
	 */
	int selectedPosition;
	int historyType = 1;
	TextView emptyView;
	
	/**
	 * Called the first time a reply is handled; later replies call refresh() on the existing
	 * adapter instead, so only one adapter and one item click listener are ever attached.
	 */
	private void setupAdapter() {
        adapter = new LotteryMyHistoryAdapter(this , this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LotteryMyHistoryItemClickListener(this));
    }
	
	@Override
	public final MessageBuffer getBuffer(int id) {
        MessageBuffer msgBuffer = new MessageBuffer();
        msgBuffer.code = 1;
        msgBuffer.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_buy_records.cgi?ver=2.0&chv=9&req_text=";
        Cl_Login login = AppSession.getInstance().getLogin();
        StringBuffer req_text = new StringBuffer();
        req_text.append("begintime=").append("2011-01-01").
        		append("&endtime=");
        String timestamp = AppSession.getInstance().getLogin().timestamp;
        req_text.append(DateFormat.format("yyyy-MM-dd", new Date()).toString()).
        		append("&iswin=").append("").
        		append("&limit=").append(6).
        		append("&offset=");
        switch(historyType) {
        case 0:
        	if(allRecords == null || allRecords.details == null) {
        		req_text.append(0);
        	} else {
        		req_text.append(allRecords.totalOffset);
        	}
        	req_text.append("&ordertype=").append(0);
        	break;
        case 1:
        	if(singleRecords == null || singleRecords.details == null) {
        		req_text.append(0);
        	} else {
        		req_text.append(singleRecords.totalOffset);
        	}
        	req_text.append("&ordertype=").append(1);
        	break;
        case 2:
        	if(multiRecords == null || multiRecords.details == null) {
        		req_text.append(0);
        	} else {
        		req_text.append(multiRecords.totalOffset);
        	}
        	req_text.append("&ordertype=").append(3);
        	break;
        case 3:
        	if(coorRecords == null || coorRecords.details == null) {
        		req_text.append(0);
        	} else {
        		req_text.append(coorRecords.totalOffset);
        	}
        	req_text.append("&ordertype=").append(4);
        	break;
        case 4:
        	if(myCoorRecords == null || myCoorRecords.details == null) {
        		req_text.append(0);
        	} else {
        		req_text.append(myCoorRecords.totalOffset);
        	}
        	req_text.append("&ordertype=").append(2);
        	break;
        }
        
        // type is sent with no value, and uid comes last.
        req_text.append("&type=").append("&uid=").append(login.cftuid);
        msgBuffer.setBuffer(req_text);

        return msgBuffer;
    }
	
	@Override
	public final void setMessage(int id, String result) {
        if (result == null) {
            Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
        } else {
        	switch(historyType) {
        	case 0:
        		try {
        			if(allRecords == null) {
        				allRecords = new LotteryMyHisList();
        			}
        			XmlResponseParser.parse(allRecords, result);
        			if(AppUtils.handleRetCode(this, allRecords)) {
	        			// The empty view reflects only this reply, so it shows after an empty page
	        			// even when earlier pages are listed; totalOffset does not move on an
	        			// empty page, so the next request sends the same offset again.
	        			if(allRecords.details == null || allRecords.details.size() == 0) {
	        				emptyView.setVisibility(View.VISIBLE);
	        			} else {
	        				emptyView.setVisibility(View.GONE);
	            			// Example: totalOffset 6 plus a getCount() of 6 gives 12, the offset
	            			// of the next request.
	            			allRecords.totalOffset += allRecords.getCount();
	        			}
	        			if(listView.getAdapter() == null) {
	            			setupAdapter();
	            		} else {
	            			((LotteryMyHistoryAdapter)listView.getAdapter()).refresh();
	            		}
        			}
        		} catch (ApiParseException e) {
        			AppUtils.showParseFailDialog(context);
        		}
        		break;
        	case 1:
        		try {
        			if(singleRecords == null) {
        				singleRecords = new LotteryMyHisList();
        			}
        			XmlResponseParser.parse(singleRecords, result);
        			if(AppUtils.handleRetCode(this, singleRecords)) {
	        			if(singleRecords.details == null || singleRecords.details.size() == 0) {
	        				emptyView.setVisibility(View.VISIBLE);
	        			} else {
	        				emptyView.setVisibility(View.GONE);
	            			singleRecords.totalOffset += singleRecords.getCount();
	        			}
	        			if(listView.getAdapter() == null) {
	            			setupAdapter();
	            		} else {
	            			((LotteryMyHistoryAdapter)listView.getAdapter()).refresh();
	            		}
        			}
        		} catch (ApiParseException e) {
        			AppUtils.showParseFailDialog(context);
        		}
        		break;
        	case 2:
        		try {
        			if(multiRecords == null) {
        				multiRecords = new LotteryMyHisList();
        			}
        			XmlResponseParser.parse(multiRecords, result);
        			if(AppUtils.handleRetCode(this, multiRecords)) {
	        			if(multiRecords.details == null || multiRecords.details.size() == 0) {
	        				emptyView.setVisibility(View.VISIBLE);
	        			} else {
	        				emptyView.setVisibility(View.GONE);
	            			multiRecords.totalOffset += multiRecords.getCount();
	        			}
	        			if(listView.getAdapter() == null) {
	            			setupAdapter();
	            		} else {
	            			((LotteryMyHistoryAdapter)listView.getAdapter()).refresh();
	            		}
        			}
        		} catch (ApiParseException e) {
        			AppUtils.showParseFailDialog(context);
        		}
        		break;
        	case 3:
        		try {
        			if(coorRecords == null) {
        				coorRecords = new LotteryMyHisList();
        			}
        			XmlResponseParser.parse(coorRecords, result);
        			if(AppUtils.handleRetCode(this, coorRecords)) {
	        			if(coorRecords.details == null || coorRecords.details.size() == 0) {
	        				emptyView.setVisibility(View.VISIBLE);
	        				emptyView.setVisibility(View.VISIBLE);
	        			} else {
	        				emptyView.setVisibility(View.GONE);
	            			coorRecords.totalOffset += coorRecords.getCount();
	        			}
	        		}
        			// In kinds 3 and 4 the adapter step sits outside the handleRetCode check, so
        			// it runs for any reply that parses.
        			if(listView.getAdapter() == null) {
            			setupAdapter();
            		} else {
            			((LotteryMyHistoryAdapter)listView.getAdapter()).refresh();
            		}
        		} catch (ApiParseException e) {
        			AppUtils.showParseFailDialog(context);
        		}
        		break;
        	case 4:
        		try {
        			if(myCoorRecords == null) {
        				myCoorRecords = new LotteryMyHisList();
        			}
        			XmlResponseParser.parse(myCoorRecords, result);
        			if(AppUtils.handleRetCode(this, myCoorRecords)) {
	        			if(myCoorRecords.details == null || myCoorRecords.details.size() == 0) {
	        				emptyView.setVisibility(View.VISIBLE);
	        			} else {
	        				emptyView.setVisibility(View.GONE);
	            			myCoorRecords.totalOffset += myCoorRecords.getCount();
	        			}
        			}
        			if(listView.getAdapter() == null) {
            			setupAdapter();
            		} else {
            			((LotteryMyHistoryAdapter)listView.getAdapter()).refresh();
            		}
        		} catch (ApiParseException e) {
        			AppUtils.showParseFailDialog(context);
        		}
        		break;
        	}
        }
        
        // Reached after every reply, including null and parse failures.
        progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * isLogin true shows a progress dialog with resId; false calls queryWeiboSilently and resId is
	 * not used. Both paths use request id 0, the only id this screen uses.
	 */
	final void startQuery(boolean isLogin, int resId) {
		if(isLogin) {
			showProgressForResult(0, resId);
		} else {
			queryWeiboSilently(0);
		}
	}
	
	@Override
	public final void removeBuffer(int id) {
        super.removeBuffer(id);
        progressBar.setVisibility(View.GONE);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			LotteryMyHisList records;
			switch(historyType) {
	        case 0:
	        	records = allRecords;
	        	break;
	        case 1:
	        	records = singleRecords;
	        	break;
	        case 2:
	        	records = multiRecords;
	        	break;
	        case 3:
	        	records = coorRecords;
	        	break;
	        case 4:
	        	records = myCoorRecords;
	        	break;
	        default:
	        	records = null;
	        	break;
	        }
			if(records != null && records.details != null) {
				records.details.get(selectedPosition).cn_status = getResources().getString(R.string.lottery_status_cancel);
				records.details.get(selectedPosition).status = "6";
				if(listView.getAdapter() == null) {
	    			setupAdapter();
	    		} else {
	    			((LotteryMyHistoryAdapter)listView.getAdapter()).refresh();
	    		}
			}
		}
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	if(!AppUtils.checkLogin(LotteryMyHistoryActivity.this)) {
    		finish();
    	} else {
    		setContentView(R.layout.lottery_my_his);
    		
    		Intent history = getIntent();
    		if(history != null) {
    			historyType = history.getIntExtra("TYPE", 1);
    		}
    		
    		typeNames = getResources().getStringArray(R.array.lottery_myhis_type);
    		startQuery(true, R.string.query_list_progress);
    		
    		emptyView = (TextView) findViewById(R.id.nodata);
    		
    		typeButton = (Button) findViewById(R.id.lottery_chk_btn);
    		typeButton.setText(typeNames[historyType - 1]);
    		typeButton.setOnClickListener(new LotteryMyHistoryTypeChooserListener(this));
    		listView = (ListView)findViewById(R.id.detail_list);
    		
    		// moreView holds the progress bar that setMessage and removeBuffer hide; its text is
    		// set to the next-six label.
    		moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.more, null);
            progressBar = (ProgressBar) moreView.findViewById(R.id.list_progress);
            TextView text = ((TextView)moreView.findViewById(R.id.progress_text));
            text.setText(R.string.lottery_next_six);
    	}
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.lottery_main_menu, menu);
        // This screen drops the main UI and help entries from the shared menu.
        menu.removeItem(R.id.secondpage_menu_goto_mainui);
        menu.removeItem(R.id.lottery_menu_help);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()) {
        case R.id.secondpage_menu_exit:
            AppUtils.showExitDialog(LotteryMyHistoryActivity.this);
            break;
        case R.id.lottery_menu_refresh:
        	// Refresh sets only the current kind's list to null, so getBuffer sends offset 0 and
        	// setMessage parses into a new list, while lists of the other kinds keep their pages.
        	switch(historyType) {
	        case 0:
	        	allRecords = null;
	        	break;
	        case 1:
	        	singleRecords = null;
	        	break;
	        case 2:
	        	multiRecords = null;
	        	break;
	        case 3:
	        	coorRecords = null;
	        	break;
	        case 4:
	        	myCoorRecords = null;
	        	break;
	        }
        	startQuery(true, R.string.query_list_progress);
            break;
        }
        return true;
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// The login check is skipped in debugMode; otherwise a lapsed login closes the screen on
		// return.
		if(!AppSession.debugMode && !AppUtils.checkLogin(this)) {
    		finish();
    	}
	}
}
