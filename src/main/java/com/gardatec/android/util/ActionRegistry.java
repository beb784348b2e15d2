package com.gardatec.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Built-in app-centre entries, keyed by app id (the four fixed tiles ACCOUNTRECHARGE, WITHDRAW,
 * PAYSOMEBODY, ACCOUNTDETAIL and the appid of Cl_Life_MoreApp records). AppEntryView takes a
 * tile's title and icon from here and opens the registered activity; an id with no activity opens
 * the app's url in MoreWebAppActivity. MoreWebAppActivity.gotoActivity resolves its user_key here.
 * Only tiles whose activity is in the build are registered.
 */
public final class ActionRegistry {
	/** app id → fully qualified activity class name */
	public static final Map<String, String> activityClasses = new HashMap<String, String>();
	/** app id → string resource of the tile title */
	public static final Map<String, Integer> titleResources = new HashMap<String, Integer>();
	/** app id → drawable resource of the tile icon */
	public static final Map<String, Integer> iconResources = new HashMap<String, Integer>();
}
