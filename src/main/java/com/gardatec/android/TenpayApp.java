/*
 * Holds app-wide session state as a subclass of AppSession, publishing itself through a static
 * instance in onCreate and keeping login, account, token, lottery, recharge, message and config
 * data in plain fields. A second store maps lower-cased ids to DisplayItem records: showAlert
 * writes them, and five getters each read back one field. logout clears only part of this state.
 */
package com.gardatec.android;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Msg_Getmsg;
import com.gardatec.android.models.DisplayItem;
import com.gardatec.android.models.LotteryConfList;
import com.gardatec.android.models.LotteryUserInfo;
import com.gardatec.android.models.PhoneRechargeConfList;
import com.gardatec.android.util.AppSession;

import java.util.HashMap;
import java.util.Map;

public class TenpayApp extends AppSession {

    /**
     * Set in onCreate; getInstance returns null until that has run.
     */
    private static TenpayApp instance;
    private Cl_Login loginSession;
    /**
     * Kept apart from loginSession: getLogin and setLogin use this field, getCachedLogin and
     * updateLogin use the other.
     */
    private Cl_Login login = null;
    private String account = null;
	/**
	 * Returned by getNetState and reset by logout to LOGIN_STATE_UNKNOWN, which is -1.
	 */
	private  int loginState = LOGIN_STATE_UNKNOWN;
	public static final int LOGIN_STATE_UNKNOWN = -1;
	private String token;
	private String sessionKey;
	private LotteryUserInfo lotteryUser;
	private LotteryConfList lotteryConf;
	private PhoneRechargeConfList phoneRechargeConf;
	private Map configMap;
	private Cl_Msg_Getmsg messageInfo;
	private Map cache = new HashMap();
    
    public static TenpayApp getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppSession.getInstance(this);
    }
    public final Cl_Login getLogin() {
		return login;
	}
	public final void setLogin(Cl_Login logInfo) {
		login = logInfo;
	}
	public final String getTransSeq() {
		return account;
	}
	/**
	 * Stores account, the value getTransSeq returns; getToken reads a different field.
	 */
	public final void setToken(String account) {
		this.account = account;
	}
	public final int getNetState() {
		return loginState;
	}
	public final void setNetState(int loginState) {
		this.loginState = loginState;
	}
	public final void logout() {
        // Clears account, login, messages, lottery user and state; token, sessionKey, the cached
        // login, both configs, session params and the display cache are kept.
        account = null;
        login = null;
        messageInfo = null;
        lotteryUser = null;
        loginState = LOGIN_STATE_UNKNOWN;
	}
	public final String getToken() {
        return token;
    }
	/**
	 * Sets token, the value getToken returns.
	 */
	public final void setPassword(String token) {
        this.token = token;
    }
	public final Cl_Msg_Getmsg getMessages() {
		return messageInfo;
	}
	public final void setMessages(Cl_Msg_Getmsg messageInfo) {
		this.messageInfo = messageInfo;
	}
	public final void setLotteryConf(LotteryConfList lotteryConf) {
		this.lotteryConf = lotteryConf;
	}
	public final LotteryConfList getLotteryConf() {
		return lotteryConf;
	}
	public final void setLotteryUserInfo(LotteryUserInfo lotteryUser) {
		this.lotteryUser = lotteryUser;
	}
	public final LotteryUserInfo getLotteryUserInfo() {
		return lotteryUser;
	}
	public final PhoneRechargeConfList getPhoneRechargeConf() {
		return phoneRechargeConf;
	}
	public final void setPhoneRechargeConf(
			PhoneRechargeConfList phoneRechargeConf) {
		this.phoneRechargeConf = phoneRechargeConf;
	}
	public final String getSkey() {
		return sessionKey;
	}
	/**
	 * Sets sessionKey, the value getSkey returns.
	 */
	public final void setAccountId(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public final Cl_Login getCachedLogin() {
		return loginSession;
	}
	public final void updateLogin(Cl_Login loginSession) {
		this.loginSession = loginSession;
	}
	public final void showAlert(String str, CharSequence title,
			CharSequence subtitle, String url, String icon, String target) {
		// Ids are lower-cased here and in every getter, so HOME and home share one entry; an
		// existing item is updated in place.
		str = str.toLowerCase();
		DisplayItem item = (DisplayItem)cache.get(str);
		if (null == item) {
			item = new DisplayItem();
			cache.put(str, item);
		}
		// Mapping: title to label, subtitle to hint, url to iconUrl, icon to target, target to
		// itemType; e.g. showAlert("a","T","S","u","i","x") makes getConfigValue("A") return u,
		// getPreference i and getParam x.
		item.itemId = str;
		item.label = title;
		item.hint = subtitle;
		item.iconUrl = url;
		item.target = icon;
		item.itemType = target;
	}
	/**
	 * Returns iconUrl, or an empty string for an unknown id; the four getters below follow the
	 * same pattern, each for its own field.
	 */
	public final String getConfigValue(String id) {
		id = id.toLowerCase();
		DisplayItem item = (DisplayItem)cache.get(id);
		if (null == item) {
			return "";
		}
		return item.iconUrl;
	}
	public final String getPreference(String id) {
		id = id.toLowerCase();
		DisplayItem item = (DisplayItem)cache.get(id);
		if (null == item) {
			return "";
		}
		return item.target;
	}
	public final CharSequence getText(String id) {
		id = id.toLowerCase();
		DisplayItem item = (DisplayItem)cache.get(id);
		if (null == item) {
			return "";
		}
		return item.label;
	}
	public final CharSequence getDisplayText(String id) {
		id = id.toLowerCase();
		DisplayItem item = (DisplayItem)cache.get(id);
		if (null == item) {
			return "";
		}
		return item.hint;
	}
	public final String getParam(String id) {
		id = id.toLowerCase();
		DisplayItem item = (DisplayItem)cache.get(id);
		if (null == item) {
			return "";
		}
		return item.itemType;
	}
	public final Map getSessionParams() {
		return configMap;
	}
	public final void setSessionParams(Map configMap) {
		this.configMap = configMap;
	}
}
