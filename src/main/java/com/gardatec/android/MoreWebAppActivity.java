/*
 * Hosts a JavaScript-enabled WebView that loads an intent-supplied URL, with the session key
 * appended when logged in, and offers public methods for actions such as opening other activities,
 * paying, playing audio, reacting to shakes and re-checking the session. Remote audio is cached in
 * the app cache directory under a name built from the MD5 of its address, and isAudioCached,
 * deleteAudioCached and playAudio all build that name the same way. downloadingUrls keeps each
 * address to a single download. Shake detection follows the activity's resume and stop, but only
 * while it is enabled.
 */
package com.gardatec.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.ActionRegistry;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.Md5Util;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;

public class MoreWebAppActivity extends BaseActivity implements ShakeListener {

	/**
	 * Addresses whose download has started; only the keys matter (values are always null), and
	 * nothing in this class removes them, so each address is downloaded at most once per activity
	 * instance.
	 */
	protected HashMap downloadingUrls = new HashMap();

	private boolean shakeEnabled=false;
	
	private ShakeDetector shakeDetector;

	/**
	 * Cleared by downloadAudio and set by playAudio when a requested remote file is not yet
	 * cached.
	 */
	protected boolean audioPending=false;

	/**
	 * Zero at start, so the first checkSession call always passes the one-minute throttle.
	 */
	private long lastSessionCheckTime;

	WebView webView;
	String currentUrl;
	/**
	 * Set when the back key steps back in web history; see resetLoadState.
	 */
	boolean backNavigated=false;

	ProgressDialog progressDialog;

	/**
	 * Returns the installed versionName, or null when the package manager cannot find this
	 * package.
	 */
	final String getAppVersion(){
		String versionName = null;
		String pn = this.getPackageName();
		try {
			versionName = this.getPackageManager().getPackageInfo(pn, 0).versionName;  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}


	/**
	 * Allows one session check per 60 000 ms: after more than a minute it records the time, starts
	 * a CheckSessionTask and reloads currentUrl. Calls 30 s apart therefore give one reload and
	 * then one error toast.
	 */
	public void checkSession(){
		long now=System.currentTimeMillis();
		if(now-lastSessionCheckTime>1000*60){
			lastSessionCheckTime=now;
			new CheckSessionTask(this);
			webView.loadUrl(currentUrl);
		}else{
			Toast.makeText(context, R.string.more_app_error, Toast.LENGTH_LONG).show();
		}
	}



	/**
	 * Uses the same name rule as isAudioCached: the MD5 of the full address plus the extension
	 * from its last dot, so an address ending in a.mp3 maps to <md5>.mp3 in the cache directory.
	 */
	public void deleteAudioCached(String addr){
		String str_len=Md5Util.stringMd5(addr);
		String suffixName=null;
		suffixName=addr.substring(addr.lastIndexOf("."),addr.length());
		String fileName = null;
		if(suffixName!=null){
			fileName = this.context.getCacheDir().getAbsolutePath()+"/"+str_len+suffixName;
		}else{
			fileName = this.context.getCacheDir().getAbsolutePath()+"/"+str_len+".mp3";
		}
		File f=new File(fileName);
		if(f.isFile()){
			f.delete();
		}
	}


	/**
	 * Only changes the flag when a detector exists, so once onDestroy has cleared the detector the
	 * flag stays as it was.
	 */
	public void disableShake() {
		if(this.shakeDetector!=null){
			this.shakeDetector.stop();
			shakeEnabled=false;
		}
	}

	/**
	 * The address is registered before the task starts, so a second call for the same address
	 * returns at once; null addresses are ignored.
	 */
	public void downloadAudio(String addr){

		if(addr==null)return;
		if(downloadingUrls==null)return;
		if(downloadingUrls.containsKey(addr))return;
		downloadingUrls.put(addr, null);

		audioPending=false;

		com.gardatec.android.AudioDownloadTask dt=new com.gardatec.android.AudioDownloadTask(this);
		String[] param={addr};
		dt.execute(param);
	}

	public void enableShake() {
		if(this.shakeDetector!=null){
			this.shakeDetector.start();
			shakeEnabled=true;
		}

	}

	/**
	 * Registry values are fully qualified class names split at the last dot, so a.b.Pay becomes
	 * package a.b and class Pay. An unregistered key opens this activity only when paras begins
	 * with http; otherwise nothing is started.
	 */
	public void gotoActivity(String user_key,String paras,int isWhiteList){
		if(ActionRegistry.activityClasses.containsKey(user_key)){
			String str = (String) ActionRegistry.activityClasses.get(user_key);
			String packageName = str.substring(0, str.lastIndexOf("."));
			String className = str.substring(str.lastIndexOf(".")+1);
			gotoActivity(packageName,className,paras,isWhiteList);
		}else if(paras.startsWith("http")){
			String packageName = "com.gardatec.android";
			String className = "MoreWebAppActivity";
			gotoActivity(packageName,className,paras,isWhiteList);
		}
	}

	/**
	 * With isWhiteList 0 the target starts directly when the login's from is 0, and otherwise
	 * LoginActivity receives the full target name under TO. Any other value goes through the main
	 * UI, or through LoginActivity with IS_GOTO and only the short class name.
	 */
	public void gotoActivity(String packageName,String className,String paras,int isWhiteList){
		Object[] print={"gotoActivity in MoreWebAppActivity"};
		if(isWhiteList==0){
			try{
				if(AppSession.getInstance().getLogin()!=null&&AppSession.getInstance().getLogin().from==0){

					Intent intent = new Intent();
					intent.setClassName(packageName, packageName+"."+className);
					intent.putExtra("from", "WEBVIEW");
					if(paras!=null){
						// paras is read as k=v pairs joined by &. Pieces without = are skipped,
						// and only the text before a second = is kept, so a=1&b&c=2=3 yields a=1
						// and c=2.
						String[] items = paras.split("&");
						if(items!=null){
							for(int i=0;i<items.length;++i){
								String[] tmp = items[i].split("=");
								if(tmp!=null&&tmp.length>1){
									intent.putExtra(tmp[0], tmp[1]);
								}
							}
						}
					}
					startActivity(intent);
				}else{


					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					intent.putExtra("TO", packageName+"."+className);
					if(paras!=null){
						String[] items = paras.split("&");
						if(items!=null){
							for(int i=0;i<items.length;++i){
								String[] tmp = items[i].split("=");
								if(tmp!=null&&tmp.length>1){
									intent.putExtra(tmp[0], tmp[1]);
								}
							}
						}
					}
					startActivity(intent);

				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else{
			if(AppSession.getInstance().getLogin()!=null&&AppSession.getInstance().getLogin().from==0){
				AppUtils.startMainUIWithParams(context, className, paras);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("TO", className);
				intent.putExtra("IS_GOTO", true);
				startActivity(intent);
			}
		}
	}

	public void gotoPay(String token_id) {
		new com.gardatec.android.PayGateLoader(MoreWebAppActivity.this, token_id, "1");
	}

	/**
	 * Opens a new instance of this activity that carries records_info as an extra.
	 */
	public void gotoReceive(String records_info) {
		Intent i = new Intent(MoreWebAppActivity.this, MoreWebAppActivity.class);

		i.putExtra("records_info", records_info);
		MoreWebAppActivity.this.startActivity(i);
	}

	public void invalidate(){
		// Requests a redraw 100 ms later; postInvalidateDelayed may also be called off the UI
		// thread.
		this.webView.postInvalidateDelayed(100);
	}

	/**
	 * A newly followed link is not a back step, so its loading dialog shows again.
	 */
	void resetLoadState(){
		backNavigated=false;
	}

	/**
	 * True only when the cache file named from the address, as in deleteAudioCached, exists as a
	 * regular file.
	 */
	public boolean isAudioCached(String addr){

		String str_len=Md5Util.stringMd5(addr);
		String suffixName=null;
		suffixName=addr.substring(addr.lastIndexOf("."),addr.length());
		String fileName = null;
		if(suffixName!=null){
			fileName = this.context.getCacheDir().getAbsolutePath()+"/"+str_len+suffixName;
		}else{
			fileName = this.context.getCacheDir().getAbsolutePath()+"/"+str_len+".mp3";
		}

		File f=new File(fileName);

		return f.isFile();
	}

	public boolean isShakeDetectOn() {
		return shakeEnabled;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, because Android throws once
		// content has been added.
		setProgressBarIndeterminateVisibility(true);

		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.more_web_app);



		shakeDetector=new ShakeDetector(this);
		shakeDetector.addListener(this);


		// The loading dialog can be cancelled by the user, and MoreWebAppCancelListener receives
		// the cancellation.
		progressDialog = new ProgressDialog(this);  

		if (progressDialog != null)   
		{  
			progressDialog.setMessage(this.getString(R.string.reading_progress));  
			progressDialog.setIndeterminate(true);  
			progressDialog.setCancelable(true);  
			progressDialog.setOnCancelListener(new MoreWebAppCancelListener(this));  
		}  

		webView=(WebView)findViewById(R.id.webview);

		// Looked up by reflection so this also runs on platform levels that lack
		// removeJavascriptInterface; any failure is ignored.
		try{     
			Method m =WebView.class.getMethod("removeJavascriptInterface", new Class[]{String.class});   
			m.invoke(webView, "searchBoxJavaBridge_");   
		} catch (Exception e) {
		}


		// JavaScript, DOM storage, app cache, web databases and geolocation are enabled, with
		// their storage under the app's cache directory.
		WebSettings settings=webView.getSettings();

		settings.setAllowFileAccess(true);


		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath("/data/data/com.gardatec.android/cache/");
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath("/data/data/com.gardatec.android/cache/webdatabase/");

		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath("/data/data/com.gardatec.android/cache/geodatabase/");


		// Colour 0 is fully transparent, and scroll bar style 0 is SCROLLBARS_INSIDE_OVERLAY.
		webView.setBackgroundColor(0);
		webView.setScrollBarStyle(0);



		webView.setWebViewClient(new MoreWebAppWebViewClient(this));

		// skey is always joined with &, with ? added first when the URL has none, so /p becomes
		// /p?&skey=K and /p?a=1 becomes /p?a=1&skey=K.
		String url=getIntent().getStringExtra("url");
		if(AppSession.getInstance().getLogin()!=null){
			String base = url.indexOf("?")<0 ? url+"?" : url;
			this.currentUrl=base+"&skey="+AppSession.getInstance().getLogin().skey;
		}else{
			this.currentUrl=url;
		}
		String title=getIntent().getStringExtra("title");
		TextView title_text = (TextView)findViewById(R.id.titletext);
		title_text.setText(title);
		final String mUrl = this.currentUrl;
		Object[] print = { "mUrl=", mUrl };
		// The first load is posted to the view's queue, so it runs after onCreate returns.
		webView.post(new MoreWebAppLoadUrlTask(this));

		progressDialog.show(); 


		webView.setWebChromeClient(new MoreWebAppChromeClient(this));

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.more_webview_menu, menu);
		return true;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();


		// With the detector gone, later enableShake and disableShake calls do nothing.
		this.shakeDetector=null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back steps through web history while any remains and records the step in
			// backNavigated; only when no history remains does the key reach the superclass.
			if(webView.canGoBack()){
				webView.goBack();
				backNavigated=true;
				return true;
			}
			
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Both leaving actions first clear the WebView cache and delete its database files;
		// failures there are ignored, so the exit or navigation still happens.
		case R.id.secondpage_menu_exit:
			try{
				webView.clearCache(true);
				this.context.deleteDatabase("webview.db");
				this.context.deleteDatabase("webviewCache.db");
			}catch(Exception e1){}
			AppUtils.showExitDialog(MoreWebAppActivity.this);
			break;

		case R.id.secondpage_menu_goto_mainui:
			try{
				webView.clearCache(true);
				this.context.deleteDatabase("webview.db");
				this.context.deleteDatabase("webviewCache.db");
			}catch(Exception e1){}
			AppUtils.startMainUI(this);
			break;

		case R.id.mainui_menu_refresh:
			webView.reload();
			break;
		case R.id.secondpage_menu_help:
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

		// Every item still reaches the superclass handler after its own action.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with disablePlatformNotifications in onStop.
		WebView.enablePlatformNotifications();

		// While the session holds an skey, it is URL-decoded and loaded as the WebView's URL on
		// every resume; afterwards the account id is set to null.
		if(AppSession.getInstance().getSkey()!=null){
			String js_str=URLDecoder.decode(AppSession.getInstance().getSkey());

			this.webView.loadUrl(js_str);

			AppSession.getInstance().setAccountId(null);
		}
		// Restarts the detector that onStop stopped, but only while shake is enabled.
		if(shakeEnabled){
			this.shakeDetector.start();
		}


	}
	
	/**
	 * Passes the address to whichever app handles ACTION_VIEW for it.
	 */
	public void openExplorer(String address){
		Intent intent=new Intent();
		Uri address_uri=Uri.parse(address);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(address_uri);
		startActivity(intent);
		
	}

	/**
	 * Each player releases itself on completion, so overlapping plays each use their own
	 * MediaPlayer; a null from create is skipped.
	 */
	public void playAudio(){
		MediaPlayer mp=MediaPlayer.create(this.context, R.raw.ring);
		if(mp!=null){
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				@Override
				public void onCompletion(MediaPlayer arg0) {
					arg0.release();
				}
			});
		}
	}

	public void playAudio(String addr){
		if(addr!=null){
			// Names without an http prefix are taken as raw resource names in this package, so
			// ring resolves to raw/ring.
			if(!addr.startsWith("http")){

				String audioFileName="android.resource://com.gardatec.android/raw/"+addr;
				Uri data=Uri.parse(audioFileName);
				MediaPlayer mp=MediaPlayer.create(this.context, data);

				if(mp!=null){
					mp.start();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

						@Override
						public void onCompletion(MediaPlayer arg0) {
							arg0.release();
						}
					});
				}

			}else{
				// Remote audio plays from its cache file when that file exists; otherwise
				// audioPending is set and a download starts, unless the address is already
				// registered.
				String str_len=Md5Util.stringMd5(addr);
				String suffixName=null;
				suffixName=addr.substring(addr.lastIndexOf("."),addr.length());
				String fileName = null;
				if(suffixName!=null){
					fileName = this.context.getCacheDir().getAbsolutePath()+"/"+str_len+suffixName;
				}else{
					fileName = this.context.getCacheDir().getAbsolutePath()+"/"+str_len+".mp3";
				}
				Object[] op={"go to find local audio : ",fileName};

				File f=new File(fileName);
				if(f.isFile()){
					Object[] op2={"find you, haha, go to play it!"};

					MediaPlayer mp=MediaPlayer.create(this.context, Uri.fromFile(f));

					if(mp!=null){
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
							@Override
							public void onCompletion(MediaPlayer arg0) {
								arg0.release();
							}
						});
					}
				}else{
					Object[] op2={"Not find it, go to download it!"};
					Object[] op3={"file is downloading? ",this.downloadingUrls.containsKey(addr)};
					audioPending = true;

					if(downloadingUrls==null)return;
					if(downloadingUrls.containsKey(addr))return;
					downloadingUrls.put(addr, null);

					com.gardatec.android.AudioDownloadTask dt=new com.gardatec.android.AudioDownloadTask(this);
					String[] param={addr};
					dt.execute(param);
				}
			}
		}
	}

	@Override
	public void onShake() {
		// Vibrates for 100 ms, then calls the page's global onShake() JavaScript function.
		Vibrator vibrator = (Vibrator)this.getSystemService(MoreWebAppActivity.this.VIBRATOR_SERVICE);
		if(vibrator!=null){
			vibrator.vibrate(100);
		}
		this.webView.loadUrl("javascript:onShake()");
	}

	public void onStop(){
		super.onStop();

		// Stops the detector only while enabled and leaves shakeEnabled set, so onResume starts it
		// again.
		WebView.disablePlatformNotifications();

		if(shakeEnabled){
			this.shakeDetector.stop();
		}
	}
}
