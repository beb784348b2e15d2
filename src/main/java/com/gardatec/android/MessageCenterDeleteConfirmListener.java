/*
 * Confirm button handler for a delete dialog in MessageCenterActivity; it hands request code 2 and
 * the delete progress message to the activity's showProgressForResult.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class MessageCenterDeleteConfirmListener implements
		DialogInterface.OnClickListener {

	final MessageCenterActivity activity;

	/**
	 * 构造函数
	 * 
	 */
	MessageCenterDeleteConfirmListener(MessageCenterActivity activity_) {
		activity = activity_;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.showProgressForResult(2,
				R.string.cert_delete_progress);
	}

}
