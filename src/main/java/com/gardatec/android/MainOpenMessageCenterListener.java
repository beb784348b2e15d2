/*
 * Click handler that opens MessageCenterActivity from MainUIActivity; it ignores which view was
 * clicked and passes no extras.
 */
package com.gardatec.android;

import android.content.Intent;
import android.view.View;

final class MainOpenMessageCenterListener implements View.OnClickListener {

	final MainUIActivity activity;

	/**
	 * 构造函数
	 * 
	 */
	MainOpenMessageCenterListener(MainUIActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.context, MessageCenterActivity.class);
		activity.startActivity(intent);
	}

}
