/*
 * OK button of the delete confirmation: through its parent listener it calls the delete activity's
 * showProgressForResult with code 1 and the delete progress message.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class MessageDeleteConfirmListener implements
		DialogInterface.OnClickListener {

	final MessageDeleteClickListener parent;

	/**
	 * 构造函数
	 * 
	 */
	MessageDeleteConfirmListener(MessageDeleteClickListener parent_) {
		parent = parent_;
	}

	public void onClick(DialogInterface dialog, int which) {
		parent.activity.showProgressForResult(1,
				R.string.cert_delete_progress);
	}

}
