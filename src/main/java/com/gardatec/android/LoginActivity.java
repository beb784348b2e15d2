/*
 * Runs the sign-in screen. It restores remembered accounts from preferences and takes an account
 * and password. Accounts that AppUtils.isNotPhoneOrEmail accepts go through the static wloginSdk
 * object; all others go through showProgressForResult. There getBuffer builds the request text,
 * and setMessage handles the reply using the same type numbers: 0 is login, 1 is second password,
 * 2 is verify code and 3 is version check. Three ScrollViews share the screen and only one is
 * visible at a time; verifyShown and secondPassShown record which extra step is already on screen.
 * After a successful reply the account, with an optional DES-encrypted password, is saved under
 * its own name and the target activity is started.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.Md5Util;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Version_Check;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.view.MoreAccountDialog;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import oicq.wlogin_sdk.request.WUserSigInfo;

import org.json.JSONObject;

import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.DesDecUtil;
import tencent.com.cftutils.DesEncUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class LoginActivity extends NetBaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Callback given to wloginSdk in onCreate; it is built first, before anything else in onCreate
	 * runs.
	 */
	oicq.wlogin_sdk.request.u loginListener;
	/**
	 * Static, so every LoginActivity instance shares it; each onCreate replaces it with a new
	 * instance bound to the application context.
	 */
	public static oicq.wlogin_sdk.request.e wloginSdk = null;
	public static int appId = 9965568;
	/**
	 * Passed as the key argument of every wloginSdk call here; the signature login passes it
	 * twice.
	 */
	public static long sdkAppKey = 0L;

	/**
	 * Given to MoreAccountDialog so the history drop-down has a Handler back into this activity.
	 */
	Handler historyHandler = new LoginHistoryHandler(this);

	String account;
	String password;

	boolean rememberAccount;
	boolean rememberPassword;
	ScrollView firstPageView;
	ScrollView secondPageView;
	EditText accountEdit;
	EditText passwordEdit;
	Button loginButton;
	Button historyButton;
	CheckBox rememberAccountBox;
	CheckBox rememberPasswordBox;

	/**
	 * Snapshot of the whole LoginRecord store. Each account name maps to its encrypted password,
	 * or to "" when no password is kept, plus the reserved "0_lastAccount" key.
	 */
	Map loginRecords;
	/**
	 * Holds the dummy text only while a remembered signature is offered. onClick compares the
	 * password field with it to choose signature login over password login.
	 */
	String savedPassword;
	boolean verifyShown;
	/**
	 * True once setMessage has opened the verify page. The verify OK button then sends a type 2
	 * request instead of handing the code to wloginSdk.
	 */
	ScrollView verifyPageView;
	ImageView verifyImage;
	TextView verifyHint;
	EditText verifyEdit;
	Button changeImageButton;
	Button verifyOkButton;
	Button verifyCancelButton;

	/**
	 * Stops setMessage from reopening the second-password page for a reply that still has
	 * secloin_flag "1" after that page was shown.
	 */
	private boolean secondPassShown;
	EditText secondPassEdit;
	Button secondOkButton;
	Button secondCancelButton;

	SharedPreferences loginPrefs;
	private String fromSource;
	private String targetActivity;
	private boolean gotoMode;
	private Bundle extras;
	private Cl_Login loginInfo;
	private Cl_Version_Check versionInfo;
	
	/**
	 * Account names for the history drop-down, filled by loadSavedAccounts without the
	 * "0_lastAccount" key.
	 */
	Vector accountList;
	/**
	 * Stored hash restored from preferences or taken from the server's de_passwd. While it is
	 * non-null, the login button skips reading and checking the password field.
	 */
	String cachedPasswd;
	/**
	 * Read only in getBuffer, where it is sent with skey_type=2 when the current loginInfo has no
	 * skey.
	 */
	String cachedSkey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        
        loginListener = new LoginSigCallback(this);
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Must exist before loadSavedAccounts runs below, because that method adds to it.
		accountList = new Vector();

		firstPageView = (ScrollView) findViewById(R.id.login_scrollview_first_page);
		verifyPageView = (ScrollView) findViewById(R.id.login_scrollview_verifycode_page);
		secondPageView = (ScrollView) findViewById(R.id.login_scrollview_secondpass_page);
		accountEdit = (EditText) findViewById(R.id.login_account_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);

		accountEdit.addTextChangedListener(new LoginClearWatcher(this));
		accountEdit.setOnTouchListener(new LoginTouchListener(this));
		passwordEdit.addTextChangedListener(new LoginInputWatcher(this));

		loginButton = (Button) this.findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		historyButton = (Button) this.findViewById(R.id.login_history_btn);
		historyButton.setOnClickListener(this);

		rememberAccountBox = (CheckBox) this
				.findViewById(R.id.login_rem_account_chkbox);
		rememberPasswordBox = (CheckBox) this
				.findViewById(R.id.login_rem_password_chkbox);
		rememberAccountBox.setOnClickListener(this);
		rememberPasswordBox.setOnClickListener(this);

		verifyImage = (ImageView) this
				.findViewById(R.id.login_verify_image);
		verifyEdit = (EditText) findViewById(R.id.login_verify_edit);
		verifyOkButton = (Button) findViewById(R.id.login_verify_ok_btn);
		verifyOkButton.setOnClickListener(this);
		verifyCancelButton = (Button) findViewById(R.id.login_verify_cancel_btn);
		verifyCancelButton.setOnClickListener(this);
		changeImageButton = (Button) findViewById(R.id.login_verify_change_image_btn);
		changeImageButton.setOnClickListener(this);
		verifyHint = (TextView) findViewById(R.id.login_verify_hint_txt);

		secondPassEdit = (EditText) findViewById(R.id.login_second_pass);
		secondOkButton = (Button) findViewById(R.id.login_second_ok_btn);
		secondOkButton.setOnClickListener(this);
		secondCancelButton = (Button) findViewById(R.id.login_second_cancel_btn);
		secondCancelButton.setOnClickListener(this);

		// Must be created and given its listener before loadSavedAccounts, which calls
		// wloginSdk.a(account, sdkAppKey) for non-phone/email accounts.
		wloginSdk = new oicq.wlogin_sdk.request.e(getApplicationContext());
		wloginSdk.a(loginListener);
        
		loadSavedAccounts();
        
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
			// IS_GOTO and TO decide where setMessage goes after a successful login; TO falls back
			// to MainUIActivity when the intent gives none.
			gotoMode = intent.getBooleanExtra("IS_GOTO", false);
			targetActivity = intent.getStringExtra("TO");
			if (targetActivity == null) {
				targetActivity = "com.gardatec.android.MainUIActivity";
			}
			fromSource = intent.getStringExtra("from");
			
			String serverRefusemsg = intent.getStringExtra("com.gardatec.android.server_refuse_msg");
	        String serverPromptmsg = intent.getStringExtra("com.gardatec.android.server_prompt_msg");
	        
	        // A dialog appears only when exactly one of the two messages is present. The refuse
	        // dialog cannot be cancelled and its OK goes to LoginFinishListener; the prompt dialog
	        // can be cancelled and its OK does nothing more.
	        if(serverRefusemsg != null && serverPromptmsg == null)
	        {
	            new AlertDialog.Builder(LoginActivity.this)
					.setTitle(R.string.reminder)
					.setMessage(serverRefusemsg)
					.setCancelable(false)
					.setPositiveButton(
						R.string.ok,
						new LoginFinishListener(
							LoginActivity.this))
					.create().show();
	        }
	        else if(serverRefusemsg == null && serverPromptmsg != null)
	        {
	            new AlertDialog.Builder(LoginActivity.this)
					.setTitle(R.string.reminder)
					.setMessage(serverPromptmsg)
					.setCancelable(true)
					.setPositiveButton(R.string.ok,
								new LoginDismissNoOpListener(LoginActivity.this))
					.create().show();
	        }
        }
		// context comes from the base activity. A missing "is_first_launch" key reads as "1", so a
		// fresh install counts as a first launch.
		SharedPreferences sp = context.getSharedPreferences("ConfigPref",
                Context.MODE_PRIVATE);
		if(sp != null)
		{
	        String isfirstlaunch = sp.getString("is_first_launch", "1");
	        if(isfirstlaunch != null && "1".equals(isfirstlaunch))
	        {
	            // Asks the launcher for a home-screen shortcut that opens StartActivity; the
	            // "duplicate" extra set to false asks the launcher not to add a second copy.
	            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	           
	            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
	   
	            shortcutintent.putExtra("duplicate", false);
	   
	            Intent intent2 = new Intent(context, StartActivity.class);
	            intent2.setAction(Intent.ACTION_MAIN);
	   
	            intent2.addCategory(Intent.CATEGORY_LAUNCHER);
	            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
	   
	            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
	            		context, R.drawable.icon));
	   
	            sendBroadcast(shortcutintent);
	        }
	        
	        // Written on every create, not only the first, so the shortcut broadcast is sent at
	        // most once per preference store.
	        Editor editor = sp.edit();
	        editor.putString("is_first_launch", "0");
	        editor.commit();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Dialog onCreateDialog(int id) {
		// Only id 1 is handled here; every other id goes to the superclass.
		Dialog dialog = null;
		int[] location = new int[2];
		Rect frame;
		int titleBarHeight;
		switch (id) {
		case 1:
			accountEdit.getLocationInWindow(location);
			frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			titleBarHeight = frame.top;
			// Places the history list just under the account field, 2 px further left and 4 px
			// wider. The window-relative top is shifted up by the status bar height (frame.top).
			// Example: field at (20, 300), frame.top 50, height 60, width 400 gives x 18, y
			// 300-50+60=310, width 404.
			dialog = new MoreAccountDialog(this, accountList, location[0] - 2,
					location[1] - titleBarHeight + accountEdit.getHeight(),
					accountEdit.getWidth() + 4, historyHandler);
			dialog.setOnCancelListener(new LoginCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void loadSavedAccounts() {

		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The MD5 of the device id becomes the DES key for every stored password, so records
		// decrypt only on a device reporting the same id. A fixed fallback string is used when no
		// id is available.
		deviceId = telManager.getDeviceId();
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = "1234567890123456";
		}
		deviceId = Md5Util.stringMd5(deviceId);
		
		loginPrefs = getSharedPreferences("LoginRecord",
				Context.MODE_PRIVATE);
		// Reads the older "UsersRecord" store, which holds account-to-password entries plus
		// "0_lastAccount".
		Map formerprefs = null;
		SharedPreferences formerLoginPrefs = getSharedPreferences(
				"UsersRecord", Context.MODE_PRIVATE);
		if(formerLoginPrefs != null)
			formerprefs = formerLoginPrefs.getAll();
		// Move records from the old store into the new one, re-encrypted with the device key
		if(formerprefs != null && !formerprefs.isEmpty()){
			if(loginPrefs != null)
			{
				Editor loginkeyEditor = loginPrefs.edit();
				if(loginkeyEditor != null)
				{
					Iterator iterator = formerprefs.entrySet().iterator();
					DesEncUtil desencutil = new DesEncUtil();
					while(iterator.hasNext())
					{
						Map.Entry m = (Map.Entry)iterator.next();
						// Every entry except the last-account marker is copied. Empty passwords
						// are copied as they are; the rest are converted to the new format.
						if(!((String)m.getKey()).equals("0_lastAccount"))
						{
							String orgPwd = (String) m.getValue();
							if (orgPwd == null || orgPwd.length() == 0)
								loginkeyEditor.putString((String)m.getKey(), orgPwd);
							else
							{
								String passwd;
								passwd = orgPwd;
								if (orgPwd == null) {
									passwd = null;
								} else if (passwd != null && passwd.length() == 0) {
									passwd = "";
								} else {
									// The old value is DES-decrypted with mode 0, MD5-hashed,
									// prefixed with "WALLET" and re-encrypted with the device key.
									// This is the same layout that setMessage writes and
									// loadSavedAccounts expects.
									DesDecUtil descUtil = new DesDecUtil();
									descUtil.decryptDes(0,
											passwd);
									passwd = descUtil.getDecRes();
								}

								String pwdmd5 = Md5Util.stringMd5(passwd);
								orgPwd = "WALLET" + pwdmd5;
								String password = desencutil.encryptDesWithStringKey(deviceId,
										orgPwd);
								loginkeyEditor.putString((String)m.getKey(), password);
							}
							loginkeyEditor.commit();
						}
						else
						{
							loginkeyEditor.putString("0_lastAccount", (String)m.getValue());
							loginkeyEditor.commit();
						}
					}
				}
			}
			// Clearing the old store after copying makes this migration run at most once.
			Editor editor = formerLoginPrefs.edit();
		        editor.clear();
		        editor.commit();
		}
		if (loginPrefs != null) {
			loginRecords = loginPrefs.getAll();
		}

		if (loginRecords != null && !loginRecords.isEmpty()) {
			Iterator iterator = loginRecords.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry m = (Map.Entry) iterator.next();
				if(!((String)m.getKey()).equals("0_lastAccount"))
				{
					accountList.add((String) m.getKey());
				}
			}

			// An empty or missing last account makes the lookup below use "" as the key, which
			// normally finds nothing.
			String account = loginPrefs.getString("0_lastAccount", "");
			String password = loginPrefs.getString(account,	"");

			// The account is filled in only while a record still exists for it, so a removed
			// account is not restored.
			if (account != null && account.length() != 0
					&& loginPrefs.contains(account)) {
				accountEdit.setText(account);
				rememberAccountBox.setChecked(true);
				rememberAccount = true;
			}

			// Non-phone/email accounts: the password box is shown as remembered only when
			// wloginSdk.a(account, sdkAppKey) returns false and a non-empty record exists.
			// Otherwise the field and savedPassword are cleared.
			if (AppUtils.isNotPhoneOrEmail(account)) {
				// Dummy text stands for a stored login signature
				if (!wloginSdk.a(account, sdkAppKey).booleanValue()
						&& password != null && password.length() != 0) {
					passwordEdit.setText("123456789");
					savedPassword = "123456789";
					rememberPasswordBox.setChecked(true);
					rememberPassword = true;
				} else {
					passwordEdit.setText("");
					rememberPasswordBox.setChecked(false);
					rememberPassword = false;
					savedPassword = null;
				}
			} else {
				if (password != null && password.length() != 0) {
					// Phone/email accounts: the record is decrypted with the device key and must
					// start with "WALLET". If it does not, the method returns and leaves the
					// password box unchecked.
					String passwd = new DesDecUtil().decDesWithStringKey(deviceId, password);
					if (passwd == null || !passwd.startsWith("WALLET")) {
						return;
					}
					passwd = passwd.substring(6);
					// After the six-character prefix is stripped, a value of at least 80
					// characters is kept in cachedPasswd behind a masked field. A shorter value is
					// replaced by "" in preferences and the box is unchecked.
					if (passwd.length() >= 80) {
						passwordEdit.setText("****************");
						cachedPasswd = passwd;
						rememberPasswordBox.setChecked(true);
						rememberPassword = true;
					} else {
						Editor editor = loginPrefs.edit();
						// The assignment inside putString also clears the local copy.
						editor.putString(account, password = "");
						editor.commit();
						rememberPasswordBox.setChecked(false);
						rememberPassword = false;
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.login_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.login_menu_update:
			// Type 3 is the version check; getBuffer and setMessage treat it apart from the login
			// types.
			showProgressForResult(
					3,
					R.string.version_check_progress);
			break;
		case R.id.login_menu_about:
			startActivity(new Intent(LoginActivity.this, AboutActivity.class));
			break;
		case R.id.login_menu_feedback:
			startActivity(new Intent(LoginActivity.this, SuggestActivity.class));
			break;
		case R.id.login_menu_help:
			startActivity(new Intent(LoginActivity.this, HelpActivity.class));
			break;
		case R.id.login_menu_exit:
            AppUtils.showExitDialog(LoginActivity.this);
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// A fresh empty WUserSigInfo is made on every click and handed to whichever wloginSdk call
		// the branch makes.
		WUserSigInfo userSigInfo = new WUserSigInfo();
		InputMethodManager imm;
		switch (view.getId()) {
		case R.id.login_btn:
			account = accountEdit.getText().toString().trim();
			// A non-zero result is used directly as the Toast text resource, so InputValidator
			// returns string resource ids.
			int errorcode = InputValidator.checkAccount(account);
			if (errorcode != 0) {
				Toast.makeText(this, errorcode, Toast.LENGTH_LONG).show();
				break;
			}
			if (cachedPasswd == null) {
				password = passwordEdit.getText().toString();

				errorcode = InputValidator.checkPassword(password);
				if (errorcode != 0) {
					Toast.makeText(this, errorcode, Toast.LENGTH_LONG)
							.show();
					break;
				}
				// Passwords longer than 16 characters are cut to 16, except a length of exactly
				// 32, which is kept. Example: a 20-character entry is sent as its first 16
				// characters; a 32-character entry is sent whole.
				if (password.length() > 16 && password.length() != 32) {
					password = password.substring(0, 16);
				}
			}

			// Accounts that are not a phone number or email are handed to wloginSdk instead of the
			// request path. Signature login is used only when the check returns false and the
			// field still holds the dummy text from loadSavedAccounts.
			if (AppUtils
					.isNotPhoneOrEmail(accountEdit.getText().toString())) {
				long retCode;
				if (!wloginSdk
						.a(accountEdit.getText().toString(), sdkAppKey)
						.booleanValue()
						&& savedPassword != null
						&& savedPassword.equals(passwordEdit
								.getText().toString())) {
					retCode = wloginSdk.a(accountEdit.getText().toString(),
							sdkAppKey, sdkAppKey, appId, userSigInfo);
				} else {
					retCode = wloginSdk.a(accountEdit.getText().toString(),
							sdkAppKey, appId, passwordEdit
									.getText().toString(),
							userSigInfo);
				}
				// Any return code other than -1001 shows the input-parameter error dialog.
				if (retCode != -1001)
					showWeiboDialog(getString(R.string.login_input_params_error));
			} else {
				showProgressForResult(
						0,
						R.string.login_progress);
			}
			break;

		case R.id.login_rem_account_chkbox:

			// Keeps the rule that remembering a password implies remembering the account:
			// unticking the account box also unticks the password box.
			rememberAccount = rememberAccountBox.isChecked();
			if (!rememberAccount) {
				rememberPasswordBox.setChecked(false);
				rememberPassword = false;
			}

			break;

		case R.id.login_rem_password_chkbox:

			// Ticking the password box also ticks the account box, for the same rule.
			rememberPassword = rememberPasswordBox.isChecked();

			if (rememberPassword) {
				rememberAccountBox.setChecked(true);
				rememberAccount = true;
			}
			break;

		case R.id.login_verify_cancel_btn:
		case R.id.login_second_cancel_btn:
			// Returns to the first page and clears both flags, so the next server reply may open
			// the verify or second-password page again.
			if (secondPageView.getVisibility() == View.VISIBLE
					|| verifyPageView.getVisibility() == View.VISIBLE) {
				firstPageView.setVisibility(View.VISIBLE);
				verifyPageView.setVisibility(View.GONE);
				secondPageView.setVisibility(View.GONE);
				secondPassShown = false;
				verifyShown = false;
			}
			break;
		case R.id.login_verify_change_image_btn:
			// Clearing the flag makes the next verify OK go to wloginSdk instead of sending a type
			// 2 request.
			verifyShown = false;
			wloginSdk.a(account, userSigInfo);
			break;

		case R.id.login_history_btn:
			// Both keyboards are hidden first, and the drop-down is posted 100 ms later on the
			// network helper's handler rather than shown at once.
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(secondPassEdit.getWindowToken(), 0);

			netHelper.handler
					.postDelayed(new ShowLoginDialogRunnable(this), 100L);
			break;

		case R.id.login_second_ok_btn:
			// The second password replaces password, so getBuffer hashes it and sends it with
			// passwd_type=1 for type 1.
			password = secondPassEdit.getText().toString();

			errorcode = InputValidator.checkPassword(password);
			if (errorcode != 0) {
				Toast.makeText(this, errorcode, Toast.LENGTH_LONG)
						.show();
			}
			else {
				showProgressForResult(
						1,
						R.string.login_progress);
			}
			break;
		case R.id.login_verify_ok_btn:
			// An empty code is refused. After a setMessage-driven verify page, a type 2 request is
			// sent; otherwise the code goes to wloginSdk as bytes in the platform default charset.
			if (verifyEdit.getText().toString().length() == 0) {
				showWeiboDialog(getString(R.string.login_input_verify_code));
			} else if (verifyShown)
				showProgressForResult(2, R.string.login_progress);
			else
				wloginSdk.a(account, verifyEdit.getText()
						.toString().getBytes(), userSigInfo);

			break;
		default:
		}
	}

	/**
	 * MD5 of the device id, set in loadSavedAccounts and used as the DES key whenever passwords
	 * are read or written.
	 */
	String deviceId;

	/**
	 * Shows a non-cancellable alert whose only button closes it.
	 */
	void showWeiboDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);

		builder.setTitle(R.string.alert);
		builder.setMessage(message);

		builder.setPositiveButton(R.string.ok, new LoginNoticeNoOpListener(
				this));
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode)// 按下返回盘
        {
			// Back is always consumed. From the verify or second-password page it returns to the
			// first page and resets both flags; from the first page it opens the exit dialog.
			if (secondPageView.getVisibility() == View.VISIBLE
					|| verifyPageView.getVisibility() == View.VISIBLE) {
				firstPageView.setVisibility(View.VISIBLE);
				verifyPageView.setVisibility(View.GONE);
				secondPageView.setVisibility(View.GONE);
				secondPassShown = false;
				verifyShown = false;
			} else {
	            AppUtils.showExitDialog(LoginActivity.this);
			}
			return true;
        }
        return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final MessageBuffer getBuffer(int type) {
		MessageBuffer buffer;
		buffer = new MessageBuffer();
		buffer.code = 1;
		if(type != 3){
			buffer.title = "https://cl.wallet.example/cgi-bin/clientv1.0/wal_login.cgi?ver=2.0&chv=3&req_text=";
		    TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			PassWdEncUtil passWdEncUtil = new PassWdEncUtil();
		    StringBuffer reqtext = new StringBuffer();
		    
		    // account here is the value trimmed by the last login click.
		    reqtext.append("uin=" + account);
			if (type != 2) {
				boolean isEncryptSuccess = false;
				// A typed password is MD5-hashed before encryption (passwd_type=1). Otherwise
				// cachedPasswd is encrypted as it is (passwd_type=2). If both are null,
				// encryptPasswd is not called and the passwd field is still appended from
				// getEncryptPasswd.
				if (password != null) {
	                isEncryptSuccess = passWdEncUtil.encryptPasswd(Md5Util.stringMd5(password));
			    	reqtext.append("&passwd_type=1");
				}
				else {
	                if (cachedPasswd != null) {
	        		    isEncryptSuccess = passWdEncUtil.encryptPasswd(cachedPasswd);
	                }
			    	reqtext.append("&passwd_type=2");
				}
				
			    reqtext.append("&passwd=" + passWdEncUtil.getEncryptPasswd());
			    reqtext.append("&timestamp=" + passWdEncUtil.getTimeStamp());
			    
			    // Only non-phone/email accounts send an skey. The current loginInfo's skey is used
			    // with type 0, falling back to cachedSkey with type 2.
			    if (AppUtils.isNotPhoneOrEmail(account)) {
					if (loginInfo != null && loginInfo.skey != null && loginInfo.skey.length() > 0) {
						reqtext.append("&skey=" + loginInfo.skey);
						reqtext.append("&skey_type=0");
					}
					else {
						reqtext.append("&skey=" + cachedSkey);
						reqtext.append("&skey_type=2");
					}
				}
			    
			    // PirateWarningRunnable is posted to the UI thread only when encryption failed and
			    // produced no value.
			    if (!isEncryptSuccess && passWdEncUtil.getEncryptPasswd() == null) {
			    	runOnUiThread(new PirateWarningRunnable(this));
			    }
			} else {
		        // Type 2 replaces the password fields with the sid from the previous reply and the
		        // trimmed verify code.
		        reqtext.append("&sid=" + loginInfo.sid);
		        reqtext.append("&verify_code=" + verifyEdit.getText().toString().trim());
		    }
		    
		    reqtext.append("&login_type=" + type);
			reqtext.append("&device_id="
					+ TelephonyMgr.getDeviceId());
		    // The IMSI lookup is guarded; if it throws, the field is sent empty so the request
		    // keeps the same set of keys.
		    try{
		    	reqtext.append("&imsi="
						+ TelephonyMgr.getSubscriberId());
		    }
		    catch(Exception e){
		    	reqtext.append("&imsi=");
		    }
			reqtext.append("&uuid=");
		    reqtext.append("&mobile=");
		    reqtext.append("&model=android");
		    reqtext.append("&version=40");
		   
		    buffer.setBuffer(reqtext);
		}
		else{
			buffer.title = "https://cl.wallet.example/cgi-bin/clappv1.0/cl_version_check.cgi?ver=2.0&chv=9&req_text=";
			StringBuffer reqtext = new StringBuffer();
			reqtext.append("model=android");
			reqtext.append("&version=40");
			buffer.setBuffer(reqtext);
		}
		return buffer;
	}
	
	@Override
	public final void setMessage(int code, String message) {
		if (message == null) {
			Object tmp[] = { "recieved is null! ERROR!" };
		}
		// Type 3 replies are XML parsed into Cl_Version_Check. The update dialog is shown only
		// when handleRetCode accepts the reply, and the method returns before any login handling.
		if(code==3){
			try {
				versionInfo = new Cl_Version_Check();
				XmlResponseParser.parse(versionInfo, message);
				if(AppUtils.handleRetCode(context,versionInfo)){
					Object[] params = { "cur_sign  = ", versionInfo.cur_sign,
							",cur_url = ", versionInfo.cur_url,
							",cur_version = ", versionInfo.cur_version,
							",up_flag =", versionInfo.up_flag, ",version_desc=",
							versionInfo.version_desc };
					AppUtils.showUpdateDialog(LoginActivity.this,
									versionInfo.up_flag, versionInfo.cur_url,
									versionInfo.cur_sign,
									versionInfo.pub_version,
									versionInfo.version_desc,
									versionInfo.cur_version);
				}				
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			return;
		}
		try {
			// Login replies are JSON. Any exception in the rest of this block, not only a parse
			// failure, ends in the parse-fail dialog.
			JSONObject root = new JSONObject(message);
			loginInfo = new Cl_Login(root);
			// The checks run in this order: update needed, verify code, second password, then
			// completion. Only the first that matches acts, and an update dialog stops the login
			// here.
			if(AppUtils.handleRetCode(context,loginInfo)){
				AppSession.getInstance().setLogin(loginInfo);
				// 检测新版本
				if (loginInfo.up_flag != null && "1".equals(loginInfo.up_flag)
								&& loginInfo.cur_url != null
								&& loginInfo.cur_url.length() > 0) {
							AppUtils
									.showUpdateDialog(
											LoginActivity.this,
											loginInfo.up_flag,
											loginInfo.cur_url,
											loginInfo.cur_sign,
											loginInfo.pub_version,
											loginInfo.version_desc,
											loginInfo.cur_version);
							return;
				}
				// 是否需要验证码
				if (("1".equals(loginInfo.needvery_code) && !verifyShown)
						|| "2".equals(loginInfo.needvery_code)) {
					verifyEdit.setText("");
					if ("2".equals(loginInfo.needvery_code)) {
						Toast.makeText(this, R.string.image_verifycode_error,
								Toast.LENGTH_SHORT).show();
					}
					verifyShown = true;
					firstPageView.setVisibility(View.GONE);
					verifyPageView.setVisibility(View.VISIBLE);
					secondPageView.setVisibility(View.GONE);

					// The image and change button are hidden and a hint is shown.
					// VerifyCodeLoadTask is started with verifycode_url plus ".gif".
					verifyImage.setVisibility(View.INVISIBLE);
					verifyHint.setVisibility(View.VISIBLE);
					verifyHint.setText(R.string.hint2_verifycode);
					changeImageButton.setVisibility(View.INVISIBLE);


					// A de_passwd sent with this step is kept, so completion can store it if the
					// final reply lacks one.
					if (loginInfo.de_passwd != null && loginInfo.de_passwd.length() > 0)
						cachedPasswd = loginInfo.de_passwd;
					
					VerifyCodeLoadTask verifyCodeLoadTask = new VerifyCodeLoadTask(this, (byte) 0);
					verifyCodeLoadTask
							.execute(new String[] { loginInfo.verifycode_url
									+ ".gif" });
				}				
				// 是否需要二次密码验证
				else if (loginInfo != null
						&& "1".equals(loginInfo.secloin_flag)
						&& !secondPassShown) {
					secondPassShown = true;
					firstPageView.setVisibility(View.GONE);
					verifyPageView.setVisibility(View.GONE);
					secondPageView.setVisibility(View.VISIBLE);
					secondPassEdit.requestFocus();
					if (loginInfo.de_passwd != null && loginInfo.de_passwd.length() > 0)
						cachedPasswd = loginInfo.de_passwd;
				}
				else {
					String loginAccount = accountEdit.getText().toString().trim();
	
					String passwordToStore = "";
					
					// Prefers the final reply's de_passwd and falls back to cachedPasswd. Only
					// that value, never the typed password, is what may be stored.
					String password2Store = (loginInfo.de_passwd == null  || loginInfo.de_passwd.length() <= 0) ? cachedPasswd : loginInfo.de_passwd;

					Editor editor;
					// Without remember-password the stored value and the session password stay "".
					// With it the value is "WALLET" plus the hash, DES-encrypted with the device
					// key, which is the format loadSavedAccounts checks for.
					if (rememberPassword) {
						String passwd = "WALLET" + password2Store;
						DesEncUtil desencUtil = new DesEncUtil();
						passwordToStore = desencUtil.encryptDesWithStringKey(deviceId, passwd);
					}
					AppSession.getInstance().setPassword(passwordToStore);
					editor = loginPrefs.edit();
					// A remembered account is always written, even with an empty password, and
					// becomes the last account. Otherwise an existing non-empty record is removed.
					if (rememberAccount) {
						editor.putString(loginAccount, passwordToStore);
						editor.putString("0_lastAccount", loginAccount);
						editor.commit();
					} else {
						String txt = loginPrefs.getString(loginAccount,	"");
						if (txt != null && txt.length() != 0) {
							editor.remove(loginAccount);
							editor.commit();
						}
					}
					if("1".equals(loginInfo.is_certuser)){
						CertUtil.getInstance().init(this,loginInfo.client_id,loginInfo.deskey,loginInfo.cftuid);
					}
					AppSession.getInstance().setToken(account);

					String sConfVer = loginInfo.conf_ver;
					Object[] params = { "server config = ", sConfVer };
					// Only is_cftreguser "1" leaves this screen. Any other value shows a dialog
					// whose positive button goes to RegisterRedirectListener.
					if ("1".equals(loginInfo.is_cftreguser)) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(secondPassEdit.getWindowToken(), 0);
	
						Intent intent;
						// A LotteryWidget source goes to the widget settings. IS_GOTO uses the
						// AppUtils launch helpers, passing the "params" extra when it exists.
						// Otherwise targetActivity is started by class name inside this package
						// with all the original extras.
						if ("LotteryWidget".equals(fromSource)) {
							intent = new Intent(LoginActivity.this,
									LotteryWidgetSettingActivity.class);
							intent.putExtra("from", "LotteryWidget");
							startActivity(intent);
						} else if (gotoMode) {
							if (extras != null
									&& extras.getString("params") != null)
								AppUtils.startMainUIWithParams(LoginActivity.this,
										targetActivity,
										extras.getString("params"));
							else
								AppUtils.startMainUIWithClass(LoginActivity.this,
										targetActivity);
						} else {
							intent = new Intent();
							intent.setClassName("com.gardatec.android", targetActivity);
							if (extras != null)
								intent.putExtras(extras);
							startActivity(intent);
						}
						finish();
					} else {
						new AlertDialog.Builder(context)
								.setTitle(R.string.login_notalive)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(
										getResources().getString(R.string.login_accountname)
												+ account
												+ "\n"
												+ getResources().getString(R.string.login_samepsd))
								.setPositiveButton(R.string.login_activate,
										new RegisterRedirectListener(LoginActivity.this))
								.setNegativeButton(R.string.cancel,
										new LoginDismissListener(LoginActivity.this))
								.create().show();
					}
				}
			}
			else {
				// On this one failing retcode the verify and second-password pages are closed and
				// verifyShown is cleared; secondPassShown is left as it was.
				if("23500524".equals(loginInfo.retcode)){
					verifyShown = false;
					verifyPageView.setVisibility(View.GONE);
					secondPageView.setVisibility(View.GONE);
					firstPageView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			AppUtils.showParseFailDialog(context);
		}
	}

}
