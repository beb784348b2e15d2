/*
 * Delete button handler for MessageCenterDeleteActivity that asks for confirmation first.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

final class MessageDeleteClickListener implements View.OnClickListener {

	final MessageCenterDeleteActivity activity;

	/**
	 * 构造函数
	 * 
	 */
	MessageDeleteClickListener(MessageCenterDeleteActivity activity_) {
		activity = activity_;
	}

	/**
	 * 删除按键点击事件处理函数
	 * 
	 * @param v
	 *            按键接口
	 */
	public void onClick(View v) {
		// OK goes to MessageDeleteConfirmListener, which starts the delete through the activity;
		// Cancel goes to MessageDeleteCancelListener, which does nothing. Both receive this
		// listener so they can reach the activity.
		new AlertDialog.Builder(activity.context)
		.setTitle(R.string.reminder)
		.setMessage(R.string.message_confirm_delete).setPositiveButton(
				R.string.ok, new MessageDeleteConfirmListener(this))
		.setNegativeButton(R.string.cancel,
				new MessageDeleteCancelListener(this)).create().show();
	}

}
