/*
 * Fills three parallel maps once, when the class is first used, from a single list of add calls.
 * Each id gets an activity class name, a title string and an icon drawable. The maps are public
 * static HashMaps, so every reader shares one instance and sees any later put.
 */
package com.gardatec.android.util;

import com.gardatec.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Built-in app-centre entries, keyed by app id (the four fixed tiles ACCOUNTRECHARGE, WITHDRAW,
 * PAYSOMEBODY, ACCOUNTDETAIL and the appid of Cl_Life_MoreApp records). AppEntryView takes a
 * tile's title and icon from here and opens the registered activity; an id with no activity opens
 * the app's url in MoreWebAppActivity. MoreWebAppActivity.gotoActivity resolves its user_key here.
 * Activities are named by string, so a tile does not pull its screen into the build.
 */
public final class ActionRegistry {
	/** app id → fully qualified activity class name */
	public static final Map<String, String> activityClasses = new HashMap<String, String>();
	/** app id → string resource of the tile title */
	public static final Map<String, Integer> titleResources = new HashMap<String, Integer>();
	/** app id → drawable resource of the tile icon */
	public static final Map<String, Integer> iconResources = new HashMap<String, Integer>();

	static {
		// The static block runs after the field initializers above it, so the maps already exist
		// when add is called. Moving the block above their declarations would make add fail.
		add("ACCOUNTRECHARGE", "RechargeActivity", R.string.appcenter_title_recharge, R.drawable.appcenter_icon_recharge);
		add("WITHDRAW", "WithdrawCashActivity", R.string.appcenter_title_withdraw, R.drawable.appcenter_icon_withdraw);
		add("PAYSOMEBODY", "TransferActivity", R.string.appcenter_title_transfer, R.drawable.appcenter_icon_transfer);
		add("ACCOUNTDETAIL", "AccountDetailActivity", R.string.appcenter_title_statement, R.drawable.appcenter_icon_statement);
		add("CREDITCARD", "CreditCardRepaymentActivity", R.string.appcenter_title_creditcard, R.drawable.appcenter_icon_creditcard);
		add("MOBILECHARGE", "PhoneRechargeActivity", R.string.appcenter_title_mobile, R.drawable.appcenter_icon_mobile);
		add("CHARGECARD", "RechargePhoneCardActivity", R.string.appcenter_title_chargecard, R.drawable.appcenter_icon_chargecard);
		add("BANKRECHARGE", "RechargeBankActivity", R.string.appcenter_title_bankrecharge, R.drawable.appcenter_icon_bankrecharge);
		add("LESHUA", "LeshuaShortPayActivity", R.string.appcenter_title_leshua, R.drawable.appcenter_icon_leshua);
		add("LIFEPAY", "LifePayListActivity", R.string.appcenter_title_lifepay, R.drawable.appcenter_icon_lifepay);
		add("LOTTERY", "LotteryActivity", R.string.appcenter_title_lottery, R.drawable.appcenter_icon_lottery);
		add("POSTMONEY", "RemitActivity", R.string.appcenter_title_remit, R.drawable.appcenter_icon_remit);
		add("REDPACKET", "RedPacketActivity", R.string.appcenter_title_redpacket, R.drawable.appcenter_icon_redpacket);
		add("QQSERVICE", "BuyQQServiceActivity", R.string.appcenter_title_qqservice, R.drawable.appcenter_icon_qqservice);
		add("QBQD", "BuyQbQdActivity", R.string.appcenter_title_qbqd, R.drawable.appcenter_icon_qbqd);
		add("SUNCARDQUERY", "PrepaidCardQueryActivity", R.string.appcenter_title_suncardquery, R.drawable.appcenter_icon_suncardquery);
		add("SUNCARDCITY", "PrepaidCardAddrActivity", R.string.appcenter_title_suncardaddr, R.drawable.appcenter_icon_suncardaddr);
		// Adding a line here is enough for an id to get a tile title, an icon and a screen. An id
		// added twice keeps only its last values, in all three maps.
		add("RECOMMEND", "RecommendActivity", R.string.appcenter_title_recommend, R.drawable.appcenter_icon_recommend);
	}

	private static void add(String id, String activity, int title, int icon) {
		// Only the simple class name is listed, so every activity must sit directly in
		// com.gardatec.android. For example, LOTTERY maps to com.gardatec.android.LotteryActivity.
		activityClasses.put(id, "com.gardatec.android." + activity);
		// The resource ids are autoboxed to Integer. An id missing from a map gives null, which
		// must be checked before unboxing.
		titleResources.put(id, title);
		iconResources.put(id, icon);
	}
}
