/*
 * Lists cooperative lottery records for the game type in the intent, six per request, with filter
 * and sort options. getBuffer turns the filter selections, sortOrder and the count of records
 * already held into the query for task 0. setMessage parses each reply into the same coorsList and
 * creates or refreshes the list adapter. The filter panel and the list swap visibility, and back
 * returns from the filters to the list. The refresh menu clears coorsList so the next request
 * starts again at offset 0.
 */
package com.gardatec.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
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

import com.gardatec.android.models.LotteryCoorsList;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.LotteryInputLable;
import com.gardatec.android.view.TenpayTitledEditText;

public class LotteryBuyCoorListActivity extends NetBaseActivity{

	/**
	 * Read from the "GAME_TYPE" extra and also used as the config key for the current issue. The
	 * activity finishes when the config has no value for it.
	 */
	private String gameType;
	
	
	LinearLayout listLayout;
	LinearLayout selectLayout;
	private LotteryInputLable progressFilter;
	private LotteryInputLable commissionFilter;
	private LotteryInputLable guaranteeFilter;
	private LotteryInputLable amountFilter;
	private TenpayTitledEditText initiatorInput;
	
	Button progressSortButton;
	Button amountSortButton;
	Button strokeSortButton;
	
	int sortOrder;  // sent as orderby; 0-5 select the sort button backgrounds
	
	
	/**
	 * Null until the first reply, and reset to null by the refresh menu. Its details size becomes
	 * the next offsetnum.
	 */
	LotteryCoorsList coorsList = null;
	ListView listView = null;
	CoorListAdapter adapter = null;
	
	
	ProgressBar progressBar;
	/**
	 * Inflated footer whose progressBar is hidden after every reply and by removeBuffer.
	 */
	LinearLayout moreLayout; 
	
	private TextView noDataText;

    
	private void setupAdapter() {
		this.adapter = new CoorListAdapter(this, this);
		this.listView.setAdapter(adapter);

		this.listView.setOnItemClickListener(new CoorListItemClickListener(this));
	}

	/**
	 * Each button has two active backgrounds and one plain one. 0/1 select the progress button,
	 * 2/3 the amount button, and 4/5 the stroke button. For example, sortOrder 3 gives the amount
	 * button its u_u background and leaves the other two plain. Values outside 0–5 leave all three
	 * plain.
	 */
	final void updateSortButtons() {
		if (this.sortOrder == 0) {
			this.progressSortButton.setBackgroundResource(R.drawable.lottery_sort_navpro_u_d);
		} else if (this.sortOrder == 1) {
			this.progressSortButton.setBackgroundResource(R.drawable.lottery_sort_navpro_u_u);
		} else {
			this.progressSortButton.setBackgroundResource(R.drawable.lottery_sort_navpro);
		}
		
		if (this.sortOrder == 2) {
			this.amountSortButton.setBackgroundResource(R.drawable.lottery_sort_navmony_u_d);
		} else if (this.sortOrder == 3) {
			this.amountSortButton.setBackgroundResource(R.drawable.lottery_sort_navmony_u_u);
		} else {
			this.amountSortButton.setBackgroundResource(R.drawable.lottery_sort_navmony);
		}
		
		if (this.sortOrder == 4) {
			this.strokeSortButton.setBackgroundResource(R.drawable.lottery_sort_erymoney_d);
		} else if (this.sortOrder == 5) {
			this.strokeSortButton.setBackgroundResource(R.drawable.lottery_sort_erymoney_u);
		} else {
			this.strokeSortButton.setBackgroundResource(R.drawable.lottery_sort_erymoney);
		}
	}

	@Override
	public final MessageBuffer getBuffer(int method) {
		MessageBuffer buf = new MessageBuffer();
		
		buf.code = 0;
		buf.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_curr_co_record.cgi?ver=2.0&chv=9";
				
		StringBuffer src = new StringBuffer();		
		
		src.append("&lotterytype=").append(this.gameType);
		src.append("&issue=").append(AppSession.getInstance().getConfigValue(this.gameType));
		
		src.append("&querystatus=");
		// Progress index 0–2 is sent as querystatus. Index 3 or higher leaves querystatus empty,
		// so no status filter value is sent.
		if (this.progressFilter.getSelectedIndex() < 3){
			src.append(this.progressFilter.getSelectedIndex());
		}
		
		int tichengIndex = this.commissionFilter.getSelectedIndex();
		// Index 0 sends nothing, and index n sends n−1, e.g. index 2 sends querypushmoney=1.
		if (tichengIndex > 0){
			src.append("&querypushmoney=").append(tichengIndex - 1);
		}
		
		// Guarantee index 1–4 maps to a minimum of 0, 1, 20 or 50. Index 0 adds no parameter.
		switch(this.guaranteeFilter.getSelectedIndex()){
		case 1:
			src.append("&queryintegerminimum=").append(0);
			break;
		case 2:
			src.append("&queryintegerminimum=").append(1);
			break;
		case 3:
			src.append("&queryintegerminimum=").append(20);
			break;
		case 4:
			src.append("&queryintegerminimum=").append(50);
			break;
		default:
			break;
		}
		
		// Amount index 1 sends at most 100, 2 sends 100–499, 3 sends 500–999 and 4 sends at least
		// 1000. Index 0 sends no bounds.
		switch(this.amountFilter.getSelectedIndex()){
		case 1:
			src.append("&querymaxmoney=").append(100);
			break;
		case 2:
			src.append("&querymaxmoney=").append(499);
			src.append("&queryminmoney=").append(100);
			break;
		case 3:
			src.append("&querymaxmoney=").append(999);
			src.append("&queryminmoney=").append(500);
			break;
		case 4:
			src.append("&queryminmoney=").append(1000);
			break;
		default:
			break;
		}
		
		String initiator = this.initiatorInput.getText().toString();
		// Only an exactly empty field is skipped; whitespace-only text is still encoded and sent.
		if (!"".equals(initiator)){
			src.append("&searchnickname=").append(Uri.encode(initiator, "UTF-8"));
		}
		
		src.append("&orderby=").append(this.sortOrder);
		
		// The offset is the count already held, e.g. 12 records request the batch starting at 12.
		src.append("&offsetnum=");
		if (this.coorsList != null && this.coorsList.details != null){
			src.append(this.coorsList.details.size());
		} else {
			src.append(0);
		}
		
		// limitnum=6 matches the "next six" footer text.
		src.append("&limitnum=6&page=1");
				
		
		buf.setBuffer(src);
		
		return buf;
	}

	@Override
	public final void setMessage(int task, String message) {
		
		if (message==null){			
			Toast.makeText(this.context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			this.progressBar.setVisibility(View.GONE);
			return;
		}		
		
		try {
			// The same list object is reused across queries and created only on the first reply.
			if (this.coorsList == null) {
				this.coorsList = new LotteryCoorsList();
			}
			XmlResponseParser.parse(this.coorsList, message);
			
			if (AppUtils.handleRetCode(this, this.coorsList)){
				// The no-data text tracks whether the parsed list has any details.
				if (this.coorsList.details == null || this.coorsList.details.size() == 0) {
					this.noDataText.setVisibility(View.VISIBLE);
				} else {
					this.noDataText.setVisibility(View.GONE);
				}

				// The adapter is built on the first successful reply if none is set yet, and
				// refreshed after that.
				if (this.listView.getAdapter() == null) {
					setupAdapter();
				} else {
					((CoorListAdapter) this.listView.getAdapter()).refresh();
				}
			}
			
			
		} catch (Exception e){
			// a failed parse leaves the list as it was
		}
		
		this.progressBar.setVisibility(View.GONE);
	}


	/**
	 * When force is set, the query shows a progress dialog with the resId text; otherwise it runs
	 * silently. Both paths run task 0.
	 */
	final void queryCoors(boolean force, int resId) {
		if (force) {
			this.showProgressForResult(0, resId);
		} else {
			this.queryWeiboSilently(0);
		}
	}
	
	@Override
	public final void removeBuffer(int task) {
		super.removeBuffer(task);
		this.progressBar.setVisibility(View.GONE);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppUtils.checkLogin(this)){
        	this.finish();
        	return;
        }
        
        //保存gametype
        this.gameType = this.getIntent().getStringExtra("GAME_TYPE");
        if (AppSession.getInstance().getConfigValue(this.gameType) == null) {
        	this.finish();
        	return;
        }

        
        setContentView(R.layout.lottery_buy_coor_list);
               
        this.listLayout = (LinearLayout) this.findViewById(R.id.lottery_buy_coor_list_layout);
        this.selectLayout = (LinearLayout) this.findViewById(R.id.lottery_buy_coor_select_layout);
               
        this.progressSortButton = (Button) this.findViewById(R.id.lottery_order_jindu_btn);
        this.progressSortButton.setOnClickListener(new CoorListToggle1Listener(this));
        
        this.amountSortButton = (Button) this.findViewById(R.id.lottery_order_jine_btn);
        this.amountSortButton.setOnClickListener(new CoorListToggle2Listener(this));
        
        this.strokeSortButton = (Button) this.findViewById(R.id.lottery_order_fenshu_btn);
        this.strokeSortButton.setOnClickListener(new CoorListToggle3Listener(this));
        
        
        this.progressFilter = (LotteryInputLable) this.findViewById(R.id.lottery_buy_coor_select_jindu);
        this.progressFilter.setTitleRes(R.string.lottery_buy_coor_select_jindu);
        this.progressFilter.setOptionsRes(R.array.lottery_select_jindu);
        
        this.commissionFilter = (LotteryInputLable) this.findViewById(R.id.lottery_buy_coor_select_ticheng);
        this.commissionFilter.setTitleRes(R.string.lottery_buy_coor_select_ticheng);
        this.commissionFilter.setOptionsRes(R.array.lottery_select_ticheng);
        
        this.guaranteeFilter = (LotteryInputLable) this.findViewById(R.id.lottery_buy_coor_select_baodi);
        this.guaranteeFilter.setTitleRes(R.string.lottery_buy_coor_select_baodi);
        this.guaranteeFilter.setOptionsRes(R.array.lottery_select_baodi);
        
        this.amountFilter = (LotteryInputLable) this.findViewById(R.id.lottery_buy_coor_select_jine);
        this.amountFilter.setTitleRes(R.string.lottery_buy_coor_select_jine);
        this.amountFilter.setOptionsRes(R.array.lottery_select_jine);
        
        this.initiatorInput = (TenpayTitledEditText) this.findViewById(R.id.lottery_buy_coor_select_faqiren);
        
        
        
        Button okButton = (Button) this.findViewById(R.id.lottery_ok_btn);        
        okButton.setOnClickListener(new CoorListResetListener(this));
        
        this.listView = (ListView) this.findViewById(R.id.detail_list);
        
        
        
        TextView titleText = (TextView) findViewById(R.id.lottery_buy_coor_title);
        if ("ssq".equals(this.gameType)) {
        	titleText.setText(R.string.lottery_coor_ssq);
			
		} else if ("3d".equals(this.gameType)) {
			titleText.setText(R.string.lottery_coor_3d);
			
		} else if ("qlc".equals(this.gameType)) {
			titleText.setText(R.string.lottery_coor_qlc);
			
		}
        
        //下一页
        this.moreLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(
				R.layout.more, null);   
        this.progressBar = (ProgressBar) this.moreLayout.findViewById(R.id.list_progress);  
        TextView textView = (TextView) this.moreLayout.findViewById(R.id.progress_text);
        textView.setText(R.string.lottery_next_six);
        
        this.noDataText = (TextView) this.findViewById(R.id.nodata);

        // The query is started before setupAdapter; setMessage creates the adapter itself if the
        // reply arrives first.
        queryCoors(true, R.string.query_list_progress);
        setupAdapter();
    }
	
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater menuInflater = this.getMenuInflater();

			menuInflater.inflate(R.menu.lottery_buy_coor_menu, menu);
			return true;
		}

	        
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	int buttonID = item.getItemId();
			
			switch (buttonID) {			
			case R.id.search_menu_search:
				this.selectLayout.setVisibility(View.VISIBLE);
				this.listLayout.setVisibility(View.GONE);
				break;
			case R.id.lottery_menu_refresh:
				this.coorsList = null;
				queryCoors(true, R.string.query_list_progress);
				break;
			case R.id.lottery_menu_help:
				Intent intent = new Intent(this, LotteryHelpActivity.class);
				intent.putExtra("lottery_type", "hemai");
				startActivity(intent);
				break;				
			default:
				break;
			}			
			
			return true;
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.selectLayout.getVisibility() == View.VISIBLE){
				this.selectLayout.setVisibility(View.GONE);
				this.listLayout.setVisibility(View.VISIBLE);
				return true;
			}
			
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!AppSession.debugMode && !AppUtils.checkLogin(this)){
        	this.finish();
        	return;
        }
	}
}
