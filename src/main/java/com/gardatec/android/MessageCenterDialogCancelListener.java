/*
 * Dialog button handler for MessageCenterActivity with an empty body; pressing it only lets the
 * dialog close.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class MessageCenterDialogCancelListener implements
		DialogInterface.OnClickListener {

	final MessageCenterActivity activity;

	/**
	 * 构造函数
	 * 
	 */
	MessageCenterDialogCancelListener(MessageCenterActivity activity_) {
		activity = activity_;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

}
