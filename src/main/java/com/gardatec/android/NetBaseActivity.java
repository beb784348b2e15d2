/*
 * Base for screens that talk to the server through a NetClient, which is created in onCreate with
 * this activity as its BufferPool. getBuffer builds the request for a command, while setMessage,
 * removeBuffer and clearAll handle a reply, a failure tag and dialog dismissal. Subclasses
 * override these for their own commands. This class itself handles command -99, which queries
 * share content for messageId, and -100, which sends it. onShare reuses the disk-cached reply
 * while the config version is unchanged.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.gardatec.android.models.Cl_Weibo;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.BufferPool;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.NetClient;

public abstract class NetBaseActivity extends BaseActivity implements BufferPool{
	
	
	protected NetClient netHelper;

	private ProgressDialog progressDialog;

	Cl_Weibo weibo;
	private String messageId;

	private void showWeiboDialog(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.weibo_share);
		builder.setMessage(content);
		builder.setPositiveButton(R.string.ok,new NetBaseRetryListener(this));
		builder.setNegativeButton(R.string.cancel,new NetBaseNoopListener(this));
		builder.create().show();
	}

	@Override
	public final void clearAll(){
		if(progressDialog!=null)
			progressDialog.dismiss();
	}

	/**
	 * -1 selects the default reading message; every call uses request 2 and shows a dialog.
	 */
	public final void showProgressForResult(int command, int message){
		if(message==-1){
			showProgressAndRequest(command,R.string.reading_progress,2,true);
		}else{
			showProgressAndRequest(command,message,2,true);
		}
	}

	/**
	 * A new dialog appears only when cancelable is true and none is already showing, so
	 * overlapping requests share one dialog; the dialog itself is always non-cancellable. The
	 * request is sent in every case.
	 */
	public final void showProgressAndRequest(int command,int message,int request,boolean cancelable){

		if(cancelable&&(progressDialog==null||!progressDialog.isShowing())){
			progressDialog = new ProgressDialog(this);
			if (progressDialog != null)   
			{
				progressDialog.setMessage(getString(message));
				progressDialog.setIndeterminate(true);  
				progressDialog.setCancelable(false);
				progressDialog.show();
			} 
		}

		netHelper.sendRequest(command, request);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		netHelper = new NetClient(context,this);
	}


	@Override
	public void setMessage(int command, String result) {
		// Only the two share commands are handled here, and a null reply shows a toast and stops.
		// Once the return code passes, -99 stores the raw XML under the message id and saves the
		// config version that onShare compares, then shows the content; -100 reports success.
		if(command==-99||command==-100){
			if(result==null){
				Object[] op={"recieved is null! ERROR!"};
				Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
				return;
			}else{
				try {
					weibo = new Cl_Weibo();
					XmlResponseParser.parse(weibo, result);
					if (AppUtils.handleRetCode(context, weibo)){
						switch(command){
						case -99:
							AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "qq_weibo"+messageId, result);
							AppUtils.saveConfVer(context, "MIBLOGQUERY");
							showWeiboDialog(weibo.content);
							break;				
						case -100:
							Toast.makeText(context, R.string.weibo_send_success, Toast.LENGTH_LONG).show();
							break;
						}

					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}

			}
		}
	}

	@Override
	public void removeBuffer(int tag) {
		int msg = 0;

		switch (tag) {
		case 2:
			msg = R.string.network_state_failed;
			break;
		case 3:
			msg = R.string.network_state_timeout;
			break;
		case 4:
			msg = R.string.network_state_stop;
			break;
		case 5:
			msg = R.string.network_state_uri_err;
			break;
		case 6:
			msg = R.string.network_state_file_err;
			break;
		}
		
		if (msg!=0)
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

	}


	@Override
	public final void onShare(String id){
		// messageId is stored first because getBuffer reads it when the request is built.
		messageId = id;
		boolean configHasChanged = AppUtils.isConfigChanged(context, "MIBLOGQUERY");
		// While the config version is unchanged, the cached reply for this id is parsed; a parse
		// failure sets weibo to null, so the server is queried instead.
		if(!configHasChanged){
			Object[] printx={"will read life data from cache"};
			String temp = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/","qq_weibo"+id);
			if(temp!=null&&temp.length()>0){
				Cl_Weibo cached;
				try {
					cached = new Cl_Weibo();
					XmlResponseParser.parse(cached, temp);
					weibo = cached;
				} catch (Exception e) {
					weibo = null;
					e.printStackTrace();
				}
			}
		}
		if(weibo==null){
			showProgressForResult(-99, R.string.query_weibo_progress);
		}else{
			showWeiboDialog(weibo.content);
		}
	}

	public final void queryWeiboSilently(int id){
		// With cancelable false no dialog is made, so message 0 is never looked up; id is sent as
		// the command.
		showProgressAndRequest(id,0,2,false);
	}

	public final void sendWeibo(){
		showProgressForResult(-100, R.string.send_weibo_progress);
	}

	@Override
	public MessageBuffer getBuffer(int command) {
		MessageBuffer buffer2;
		buffer2 = new MessageBuffer();
		switch(command){
		case -100:
			buffer2.code=0;
			buffer2.title = "http://gateway.example/cgi-bin/clappv1.0/cl_microblog_send.cgi?ver=2.0&chv=9";
			buffer2.append("&message_id=");
			buffer2.append(messageId);
			break;
		case -99:
			buffer2.code=0;
			buffer2.title = "http://gateway.example/cgi-bin/clappv1.0/cl_microblog_query.cgi?ver=2.0&chv=9";
			buffer2.append("&message_id=");
			buffer2.append(messageId);
			break;
		default:
			break;
		}
		return buffer2;
	}
}
