/*
 * Gives every screen one shared access point to login data and caches. The concrete application
 * subclass supplies the abstract getters and setters, while this class keeps the static instance
 * and the most recent screen. getInstance(Context) must run before the no-argument getInstance,
 * which otherwise returns null. reset then clears the login and each cache through the subclass.
 */
package com.gardatec.android.util;

import android.app.Application;
import android.content.Context;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Msg_Getmsg;
import com.gardatec.android.models.LotteryConfList;
import com.gardatec.android.models.LotteryUserInfo;
import com.gardatec.android.models.PhoneRechargeConfList;

import java.util.Map;

/**
 * 应用session：登录信息与各类缓存。The application object (TenpayApp) is the one instance and
 * keeps the state; this type is how the rest of the app reaches it.
 */
public abstract class AppSession extends Application {

	/**
	 * 为true时每个页面在onResume时关闭（退出应用）
	 */
	public static boolean debugMode = false;

	/**
	 * Set only by getInstance(Context). It is static so that code without a Context can still
	 * reach the session.
	 */
	private static AppSession instance;

	/**
	 * 最近创建的页面
	 */
	private Context context;

	public static AppSession getInstance() {
		return instance;
	}

	public static AppSession getInstance(Context context) {
		// The cast requires the application class to extend AppSession; otherwise it throws
		// ClassCastException.
		instance = (AppSession) context.getApplicationContext();
		return instance;
	}

	/**
	 * 注销后清除所有缓存
	 */
	public static void reset() {
		// Goes through getInstance(), so it throws NullPointerException if no getInstance(Context)
		// call has set the instance yet.
		AppSession session = getInstance();
		// logout runs first, and then each stored value is set to null through the subclass.
		session.logout();
		session.setPassword(null);
		session.setAccountId(null);
		session.updateLogin(null);
		session.setLotteryConf(null);
		session.setPhoneRechargeConf(null);
		session.setSessionParams(null);
	}

	public final Context getContext() {
		return context;
	}

	/**
	 * The caller decides which screen getContext returns, and that screen stays reachable from
	 * here until it is replaced.
	 */
	public final void setContext(Context context) {
		this.context = context;
	}

	public abstract Cl_Login getLogin();

	public abstract void setLogin(Cl_Login login);

	/**
	 * 登录帐号
	 */
	public abstract String getTransSeq();

	public abstract void setToken(String account);

	public abstract void setPassword(String password);

	/**
	 * 未读消息数，-1为未知
	 */
	public abstract int getNetState();

	public abstract void setNetState(int count);

	public abstract void logout();

	public abstract Cl_Msg_Getmsg getMessages();

	public abstract void setMessages(Cl_Msg_Getmsg messages);

	public abstract LotteryConfList getLotteryConf();

	public abstract void setLotteryConf(LotteryConfList lotteryConf);

	public abstract LotteryUserInfo getLotteryUserInfo();

	public abstract void setLotteryUserInfo(LotteryUserInfo lotteryUser);

	public abstract PhoneRechargeConfList getPhoneRechargeConf();

	public abstract void setPhoneRechargeConf(PhoneRechargeConfList phoneRechargeConf);

	public abstract String getSkey();

	public abstract void setAccountId(String sessionKey);

	/**
	 * 彩票挂件的登录信息
	 */
	public abstract Cl_Login getCachedLogin();

	public abstract void updateLogin(Cl_Login login);

	public abstract Map getSessionParams();

	public abstract void setSessionParams(Map params);

	public abstract void showAlert(String id, CharSequence title, CharSequence subtitle,
			String url, String icon, String target);

	public abstract CharSequence getText(String id);

	public abstract CharSequence getDisplayText(String id);

	public abstract String getConfigValue(String id);

	public abstract String getPreference(String id);

	public abstract String getParam(String id);
}
