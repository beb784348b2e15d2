/*
 * Back button handler that simply finishes MessageCenterDeleteActivity, returning to the screen
 * that started it.
 */
package com.gardatec.android;

import android.view.View;

final class MessageDeleteBackListener implements View.OnClickListener {

	final MessageCenterDeleteActivity activity;

	/**
	 * 构造函数
	 * 
	 */
	MessageDeleteBackListener(MessageCenterDeleteActivity activity_) {
		activity = activity_;
	}

	public void onClick(View v) {
		activity.finish();
	}

}
