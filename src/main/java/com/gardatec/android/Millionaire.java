/*
 * Keeps in static volatile fields whether the widget's own login is in force and its skey, and
 * builds the Cookie header from them.
 */
package com.gardatec.android;

import com.gardatec.android.util.AppSession;

/**
 * 彩票挂件自己的登录（LotteryWidgetConfirmActivity）：useServer(n)（n >= 0）起，NetClient带挂件帐号
 * 和setHeader给出的skey的会话，而不是应用登录的会话；useServer(-1)还原。The app's own login stays as
 * it is, so the widget can buy for its account while the app is logged in to another one or not at all.
 */
public final class Millionaire {

	private static volatile int server = -1;

	private static volatile String header;

	public static void useServer(int seq) {
		server = seq;
	}

	public static void setHeader(String skey) {
		header = skey;
	}

	/** NetClient: the Cookie of the widget's login while it is in force, else null. */
	public static String getCookie() {
		// Needs both a non-negative server and a header. For example, after useServer(3) and
		// setHeader("k") the cookie is "uin=<widget account>; skey=k"; useServer(-1) makes it null
		// again but keeps the header.
		if (server < 0 || header == null) {
			return null;
		}
		return "uin=" + LotteryWidget.getUserName(AppSession.getInstance()) + "; skey=" + header;
	}
}
