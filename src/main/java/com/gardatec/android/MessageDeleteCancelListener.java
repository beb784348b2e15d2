/*
 * Negative button of the delete confirmation built by MessageDeleteClickListener; its body is
 * empty, so the dialog just closes and nothing is deleted.
 */
package com.gardatec.android;

import android.content.DialogInterface;

final class MessageDeleteCancelListener implements
		DialogInterface.OnClickListener {

	final MessageDeleteClickListener parent;

	/**
	 * 构造函数
	 * 
	 */
	MessageDeleteCancelListener(MessageDeleteClickListener parent_) {
		parent = parent_;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

}
