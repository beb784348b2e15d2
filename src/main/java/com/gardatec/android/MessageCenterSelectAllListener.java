/*
 * Select-all toggle for MessageCenterDeleteActivity with the same body as
 * MessageCenterDeleteSelectAllListener: allSelected picks the direction, and then the first
 * itemCount entries of checkedItems, allSelected, the delete button and the select-all image are
 * all set to match.
 */
package com.gardatec.android;

import android.view.View;

final class MessageCenterSelectAllListener implements View.OnClickListener {

	final MessageCenterDeleteActivity activity;

	/**
	 * 构造函数
	 * 
	 */
	MessageCenterSelectAllListener(MessageCenterDeleteActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		if (activity.allSelected) {
			for (int i = 0; i < activity.itemCount; i++) {
				activity.checkedItems[i] = false;
			}
			activity.allSelected = false;
			activity.deleteButton.setEnabled(false);
			activity.selectAllView
					.setBackgroundResource(R.drawable.login_checkbox_unchecked);
		} else {
			for (int i = 0; i < activity.itemCount; i++) {
				activity.checkedItems[i] = true;
			}
			activity.allSelected = true;
			activity.deleteButton.setEnabled(true);
			activity.selectAllView
					.setBackgroundResource(R.drawable.login_checkbox_checked);
		}
		// Without this redraw, visible rows would keep their old checkbox images, because getView
		// reads checkedItems.
		activity.deleteAdapter.notifyDataSetChanged();
	}

}
