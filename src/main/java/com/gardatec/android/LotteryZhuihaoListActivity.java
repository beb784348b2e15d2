package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.LotteryMyHis;
import com.gardatec.android.models.LotteryMyHisList;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

public class LotteryZhuihaoListActivity extends NetBaseActivity {
	
	/**
	 * encapsulated zhuihao data.
	 */
	LotteryMyHisList zhuihaoList = null;
	
	ProgressBar loadingProgress;
	ListView detailListView = null;
	LinearLayout footerView;
	LotteryZhuihaoListAdapter adapter = null;
	
	/**
	 * original order data for zhuihao records.
	 */
	LotteryMyHis lotteryOrder;
	private TextView noDataView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AppUtils.checkLogin(this)){
			this.finish();
			return;
		}
		setContentView(R.layout.lottery_my_his);
		
		final Intent intent = getIntent();
		//assign zhuihao and order data.
		zhuihaoList = (LotteryMyHisList)intent.getSerializableExtra("ZHUIHAO_DATA");
		lotteryOrder = (LotteryMyHis)intent.getSerializableExtra("CONTENT_DATA");
		
		detailListView = (ListView)findViewById(R.id.detail_list);
		
		LinearLayout topBtnLayout = (LinearLayout)findViewById(R.id.lottery_topbtn_layout);
		topBtnLayout.setVisibility(View.GONE);
		
		footerView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.more, null);
		loadingProgress = (ProgressBar)footerView.findViewById(R.id.list_progress);
		
		TextView moreText = (TextView)footerView.findViewById(R.id.progress_text);
		moreText.setText(R.string.lottery_next_six);
		
		noDataView = (TextView)findViewById(R.id.nodata);
		setupList();
	}
	
	private void setupList(){
		adapter = new LotteryZhuihaoListAdapter(this, this);

		detailListView.setAdapter(adapter);
		detailListView.setOnItemClickListener(new ZhuihaoItemClickListener(this));
	}
	
	/**
	 * requests the next page of track records.
	 */
	final void refreshList(){
		queryWeiboSilently(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!AppUtils.checkLogin(this))
			this.finish();
	}

	@Override
	public final void removeBuffer(int msgId) {
		super.removeBuffer(msgId);
		loadingProgress.setVisibility(View.GONE);
	}

	@Override
	public final MessageBuffer getBuffer(int msgId) {
		MessageBuffer buffer = new MessageBuffer();
		buffer.code = 1;
		buffer.title = "http://service.example/cgi-bin/clappv1.0/cl_caipiao_query_track_detail.cgi?ver=2.0&chv=9&req_text=";
		StringBuffer bufferData = new StringBuffer();
		Cl_Login login = AppSession.getInstance().getLogin();
		bufferData.append("offset=");
		if(zhuihaoList!=null && zhuihaoList.details!=null)
			bufferData.append(zhuihaoList.details.size());
		else
			bufferData.append(0);
		bufferData.append("&limit=").append(6).append("&");
		bufferData.append("trackid=").append(lotteryOrder.betorderId).append("&");
		bufferData.append("uid=");
		if(login!=null)
			bufferData.append(login.cftuid);
		buffer.setBuffer(bufferData);
		return buffer;
	}

	@Override
	public final void setMessage(int msgId, String messageData) {
		if(messageData==null){
			Toast.makeText(context, "Oops, sth error...", 
					Toast.LENGTH_SHORT).show();
			loadingProgress.setVisibility(View.GONE);	
			return;
		}
		try{
			if(zhuihaoList==null)
				zhuihaoList = new LotteryMyHisList();
			XmlResponseParser.parse(zhuihaoList, messageData);
			if(!AppUtils.handleRetCode(this, zhuihaoList)){
			
			}else if(zhuihaoList.details==null || zhuihaoList.details.size()<=0){

			}else if(AppUtils.handleRetCode(context, zhuihaoList)){
				if(zhuihaoList.details==null || zhuihaoList.details.size() == 0){
					noDataView.setVisibility(View.VISIBLE);
				}
				else{
					noDataView.setVisibility(View.GONE);
				}
				if(detailListView.getAdapter() == null){
					setupList();
				}else{
					((LotteryZhuihaoListAdapter)detailListView.getAdapter()).refresh();
				}

			}
		}catch(Exception e){
			
		}
		finally{
			loadingProgress.setVisibility(View.GONE);	
		}
	}
}
