package com.gardatec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Life_MoreApp;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Msg_Msgnewnum;
import com.gardatec.android.models.Cl_Query_Account;
import com.gardatec.android.models.Cl_Version_Check;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.AppCenterFlowView;
import com.gardatec.android.view.CircleFlowViewIndicatior;
import com.gardatec.android.view.MessageView;

import java.util.Date;

public class MainUIActivity extends NetBaseActivity {

    MessageView messageView;
    
    TextView trueNameView;
    TextView accountNameView;
    TextView balanceView;
    TextView lastTimeView;
    ImageView dividerView;
    
    AppCenterFlowView appCenterFlow;
    CircleFlowViewIndicatior flowIndicator;
    
    private Cl_Version_Check versionCheck;
    private Cl_Msg_Msgnewnum msgNewNum;
	private Cl_Life_MoreApp lifeApps = null;
	private Cl_Login login;
	
	private boolean exitFlag;
	
	int pendingTab = 1;
	boolean loadingDefault = false;
	
	private boolean updateAppCenterHeight(){
		boolean ret = false;
		
		if(dividerView==null || flowIndicator==null || appCenterFlow==null)
			return ret;
		
		final int loc0[] = new int[2];
		final int loc1[] = new int[2];
		dividerView.getLocationInWindow(loc0);
		flowIndicator.getLocationInWindow(loc1);

		final DisplayMetrics metrics = new DisplayMetrics();

		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//total density
		final float density = getResources().getDisplayMetrics().density;
		final int screenHeight = metrics.heightPixels;
		if(screenHeight==0 || density==0 || loc0[1]==0 || loc1[1]==0)
			return ret;
		
		final int dividePosToBtn = screenHeight-loc1[1];
		final int totalHeightDp = (int)((loc0[1]+dividePosToBtn)/density)+1;
		
		if( totalHeightDp >230 ){ // nothing happen if it is too short
			appCenterFlow.setGridHeightDp(totalHeightDp);
			ret = true;
		}
	
		return ret;
		
	}
    
	@Override
	public final MessageBuffer getBuffer(int msgId){
		if(msgId<0)
			return super.getBuffer(msgId);
		MessageBuffer buffer = new MessageBuffer();
		switch(msgId){
		case 0:{
			buffer.code = 1;
			buffer.title = "https://service.example/cgi-bin/clientv1.0/cl_query_account.cgi?ver=2.0&chv=9&req_text=";
		}break;
		
		case 1:{
			buffer.code = 1;
			buffer.title = "http://service.example/cgi-bin/clappv1.0/cl_version_check.cgi?ver=2.0&chv=9&req_text=";
			StringBuffer bufferData = new StringBuffer();
			bufferData.append("model=").append("android").append("&")
			.append("version=").append("40");
			buffer.setBuffer(bufferData);
		}break;
		
		case 2:{
			buffer.code = 0;
			buffer.title = "http://service.example/cgi-bin/clappv1.0/cl_msg_msgnewnum.cgi?ver=2.0&chv=9";
		}break;
	
		case 3:{
			buffer.code = 0;
			buffer.title = "http://service.example/cgi-bin/clappv1.0/cl_lifeapp_applist.cgi?ver=2.0&chv=9";
			
			buffer.append("&back_type=1");
		}break;
		
		default:
			buffer = null;
			break;
		}
		
		return buffer;
	}
	
	@Override
	public final void setMessage(int msgId, String messageData){
		if(msgId<0){
			super.setMessage(msgId, messageData);
			return;
		}
		Object[] s = new Object[]{"dataRecieved receive id = ", msgId};
		if(messageData==null){
			Object[] s1 = new Object[]{"recieved is null! ERROR!"};
			Toast.makeText(context, R.string.network_state_failed, Toast.LENGTH_SHORT).show();
		}else{
			switch(msgId){
			
			case 0:{
				if(messageData!=null){
					try{
						Cl_Query_Account result = new Cl_Query_Account();
						XmlResponseParser.parse(result, messageData);
						if(AppUtils.handleRetCode(context, result)){
							if(result.balance!=null && result.freeze!=null){
								String balance = Integer.toString(Integer.parseInt(result.balance) - 
												Integer.parseInt(result.freeze));
								AppSession.getInstance().getLogin().balance = balance;
								balanceView.setText(AppUtils.formatAmount(balance, 0));
							}
							if(result.lm_time!=null){
								AppSession.getInstance().getLogin().lm_time = result.lm_time;
								lastTimeView.setText(result.lm_time);
							}
							
							showProgressForResult(2, R.string.refresh_progress);
						}
					}catch(ApiParseException e){
						AppUtils.showParseFailDialog(context);
					}catch(NumberFormatException e1){
						AppUtils.showParseFailDialog(context);
					}
				}
			}break;
			
			case 1:{
				try{
					versionCheck = new Cl_Version_Check();
					XmlResponseParser.parse(versionCheck, messageData);
					if(AppUtils.handleRetCode(context, versionCheck)){
						AppUtils.showUpdateDialog(this, versionCheck.up_flag, 
							versionCheck.cur_url, 
							versionCheck.cur_sign, 
							versionCheck.pub_version,
							versionCheck.version_desc,
							versionCheck.cur_version);
					}
				}catch(ApiParseException e){
					AppUtils.showParseFailDialog(context);
				}
			}break;
			
			case 2:{
				try{
					msgNewNum = new Cl_Msg_Msgnewnum();
					XmlResponseParser.parse(msgNewNum, messageData);
					if(AppUtils.handleRetCode(context, msgNewNum)){
						int num = Integer.parseInt(msgNewNum.number);
						if(num != AppSession.getInstance().getNetState()){
							 AppSession.getInstance().setMessages(null);
						}
						messageView.setCount(num);
						AppSession.getInstance().setNetState(num);
					}
				}catch(ApiParseException e){
					AppUtils.showParseFailDialog(context);
				}catch(NumberFormatException e1){
					AppUtils.showParseFailDialog(context);
				}
				if(loadingDefault){
					loadingDefault = false;
					queryWeiboSilently(3);
				}else{
					if(updateAppCenterHeight()){
						appCenterFlow.setupLayoutParams();
						appCenterFlow.setAppData(lifeApps.apps);
					}
				}

			}break;
			
			case 3:{
				try{
					lifeApps = new Cl_Life_MoreApp();
					
					XmlResponseParser.parse(lifeApps, messageData);
					
					if("0".equals(lifeApps.retcode)){
						final String path = "/data/data/com.gardatec.android/cache/cachedata/";
						final String filename = "qq_lifehelper";
						AppUtils.writeFile(path, filename, messageData);
						AppUtils.saveConfVer(context, "LIFEAPPLIST");
						if(updateAppCenterHeight()){
							appCenterFlow.setupLayoutParams();
						}
						appCenterFlow.setAppData(lifeApps.apps);
					}
				}catch(ApiParseException e){
				}
			}	break;

			}
		}
	}
    
	@Override
	public final void removeBuffer(int id){
		super.removeBuffer(id);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		if(!AppUtils.checkLogin(this)){
			this.finish();
			exitFlag = true;
			return;
		}
		
        setContentView(R.layout.mainui);
        
		// launch the activity named in the extras, if any
		final Intent intent = getIntent();
		final Bundle bundle = intent.getExtras();
		if(bundle!=null){
			final String className = bundle.getString("class");
			final String params = bundle.getString("params");
			if(className != null){
				try{
					Intent mainIntent = new Intent();
					mainIntent.setClass(this, Class.forName("com.gardatec.android." + className));
					if(params!=null)
						mainIntent.putExtra("params", params);
					startActivity(mainIntent);
				}catch(ClassNotFoundException e){
					e.printStackTrace();
				}	
			}
		}
    	messageView = (MessageView)findViewById(R.id.mainui_message);
    	messageView.setOnClickListener(new MainOpenMessageCenterListener(this));
    	
    	
    	trueNameView = (TextView)findViewById(R.id.mainui_true_name);
    	accountNameView = (TextView)findViewById(R.id.txt_accountname);
    	balanceView = (TextView)findViewById(R.id.txt_balance);
    	lastTimeView = (TextView)findViewById(R.id.mainui_lasttime);
    	//for marquee effect of the view showed last time
    	accountNameView.setText(AppSession.getInstance().getTransSeq());
    	accountNameView.setSelected(true);
    	
    	dividerView = (ImageView)findViewById(R.id.mainui_divider);
    	
    	appCenterFlow = (AppCenterFlowView)findViewById(R.id.appcenter_flowview);
    	flowIndicator = (CircleFlowViewIndicatior)findViewById(R.id.appcenter_indicator);
    	appCenterFlow.setPageListener(flowIndicator);
        
    	login = AppSession.getInstance().getLogin();
    	if(login!=null)
    		trueNameView.setText(login.purchaser_true_name);
    	else
    		AppUtils.checkLogin(this);
    	
        lifeApps = null;
		// life app list
		boolean lifeConfigChanged = AppUtils.isConfigChanged(context, "LIFEAPPLIST");
		if(!lifeConfigChanged){
			Object[] cacheLog = new Object[]{"will read life data from cache"};
			final String dir = "/data/data/com.gardatec.android/cache/cachedata/";
			final String file = "qq_lifehelper";
			final String qq_life = AppUtils.readTextFile(dir, file);
			Object[] lifeLog = new Object[]{"qq_life=", qq_life};
			if(qq_life!=null && qq_life.length()>0){
				try{
					lifeApps = new Cl_Life_MoreApp();
					XmlResponseParser.parse(lifeApps, qq_life);
					appCenterFlow.setAppData(lifeApps.apps);
				}catch(ApiParseException e){
					lifeApps = null;
					e.printStackTrace();
				}
			}
		}
        
		// fall back to the bundled default app list
		if(lifeApps==null){
			Object[] defaultLog = new Object[]{"loadDefaultAppInfo()"};
			loadingDefault = true;
			
			final String defaultconfig = AppUtils.readRawConfig(context);
			try{	
				lifeApps = new Cl_Life_MoreApp();
				XmlResponseParser.parse(lifeApps, defaultconfig);
				appCenterFlow.setAppData(lifeApps.apps);
			}catch(Exception e){
				lifeApps = null;
				e.printStackTrace();
			}
		}
		
		int titleID = 0;
		if(intent != null)
			titleID = intent.getIntExtra("from", 0);
		if(titleID == 1){
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(R.string.mainui_enable_ydt);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new MainSearchKeyListener(this));
			dialog.setMessage(R.string.register_enable_ydt_intro);
			dialog.setPositiveButton(R.string.ok, new MainEnableYdtListener(this));
			dialog.setNegativeButton(R.string.cancel, new MainCancelClickListener(this));
			dialog.create().show();
		}
		
		if(login!=null && login.up_flag!=null && "2".equals(login.up_flag)){
			SharedPreferences pref = getSharedPreferences("ConfigPref", Context.MODE_PRIVATE);
			String checkTime = "0";
			if(pref!=null)
				checkTime = pref.getString("conf_check_time"+login.cur_version, "0");
			if(((new Date().getTime()) - Long.parseLong(checkTime))/86400000L >= 7){
				AppUtils.showUpdateDialog(this, login.up_flag, 
							login.cur_url, 
							login.cur_sign, 
							login.pub_version,
							login.version_desc,
							login.cur_version);
			}
		}
		
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_ui_menu, menu);
        return true;
    }
    

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if(KeyEvent.KEYCODE_BACK == keyCode){
			AppUtils.showExitDialog(this);
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
    public void onNewIntent(Intent intent) {
		final Bundle bundle = intent.getExtras();
		if(bundle!=null){
			final String className = bundle.getString("class");
			final String params = bundle.getString("params");
			if(className != null){
				try{
					Intent mainIntent = new Intent();
					mainIntent.setClass(this, Class.forName("com.gardatec.android." + className));
					if(params!=null)
						mainIntent.putExtra("params", params);
					startActivity(mainIntent);
				}catch(ClassNotFoundException e){
					e.printStackTrace();
				}	
			}
		}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            
        case R.id.mainui_menu_refresh:
            //query account feeinfo
        	showProgressForResult(0, R.string.refresh_progress);
        	break;
        	
        case R.id.mainui_menu_update:
        	// check new version
        	showProgressForResult(1, R.string.version_check_progress);
        	break;
        	
        case R.id.mainui_menu_about:
        	startActivity(new Intent(this, AboutActivity.class));
        	break;
        	
        case R.id.mainui_menu_cert:
        	startActivity(new Intent(this, CertManagerActivity.class));
        	break;
        	
        case R.id.represent_menu_phone:
            Cl_Login login = AppSession.getInstance().getLogin();
            if(login!=null){
                  String mobileno = login.mobileno;
                  if(mobileno==null || "".equals(mobileno)) {
                        AppUtils.showAlert(context, getString(R.string.represent_notbind_text));
                        break;
                  }
            }
            startActivity(new Intent(this, RepresentActivity.class));
        	
        	break;
        	
        case R.id.mainui_menu_rate:
        	Intent intent = new Intent();
        	intent.setAction("android.intent.action.VIEW");
        	intent.setData(Uri.parse("market://details?id=com.gardatec.android"));
        	try{
            startActivity(intent);
        	}catch(ActivityNotFoundException e1){
        		Toast.makeText(context, R.string.market_not_found, Toast.LENGTH_LONG).show();
        	}	
            break;
            
        case R.id.mainui_menu_feedback:
        	startActivity(new Intent(this, SuggestActivity.class));
        	break;
            
        case R.id.mainui_menu_exit:
        	AppUtils.showExitDialog(this);
            break;
            
        case R.id.mainui_menu_logout:
        	AppSession.getInstance().logout();
        	final Intent intent0 = new Intent();
        	intent0.setClass(context, LoginActivity.class);
        	startActivity(intent0);
        	this.finish();
        	break;
            
        case R.id.mainui_menu_help:
        	startActivity(new Intent(this, HelpActivity.class));
        	break;

        case R.id.mainui_menu_findpass:
        	startActivity(new Intent(this, FindPasswordActivity.class));
        	break;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		if(!AppSession.debugMode){
			login = AppSession.getInstance().getLogin();
			
			if(login!=null){
				//first load data
				String balance = login.balance;

				balanceView.setText(AppUtils.formatAmount(balance, 0));
				lastTimeView.setText(login.lm_time);
				
				accountNameView.setText(AppSession.getInstance().getTransSeq());
				trueNameView.setText(login.purchaser_true_name);
				
				if(AppSession.getInstance().getNetState() == -1){
					queryWeiboSilently(2);
				}
				else{
					messageView.setCount(AppSession.getInstance().getNetState());
				}
				AppSession.getInstance().setSessionParams(null);
			}else if(!exitFlag){
				exitFlag = false;
				AppUtils.checkLogin(this);
			}	
		}
	}
}
