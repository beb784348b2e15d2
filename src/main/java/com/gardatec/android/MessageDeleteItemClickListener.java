/*
 * Row click handler for MessageCenterDeleteActivity. It flips one row's checked flag and checkbox
 * image, then rescans checkedItems to bring the delete button and the select-all control back in
 * step.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

final class MessageDeleteItemClickListener implements
		AdapterView.OnItemClickListener {

	final MessageCenterDeleteActivity activity;

	/**
	 * 构造函数
	 * 
	 */
	MessageDeleteItemClickListener(MessageCenterDeleteActivity activity_) {
		activity = activity_;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The button is disabled first and is re-enabled during the scan only if at least one row
		// is still checked.
		activity.deleteButton.setEnabled(false);
		ImageView checkBox = (ImageView) view
				.findViewById(R.id.message_item_checkbox);
		if (activity.checkedItems[position]) {
			checkBox.setBackgroundResource(R.drawable.login_checkbox_unchecked);
			activity.checkedItems[position] = false;
		} else {
			checkBox.setBackgroundResource(R.drawable.login_checkbox_checked);
			activity.checkedItems[position] = true;
		}
		// Any unchecked row clears allSelected and the select-all image; if the count reaches
		// itemCount, both are set back. Example: with 3 rows and 2 checked, clicking the third
		// makes checkedCount 3, so select-all turns on.
		int checkedCount = 0;
		for (int i = 0; i < activity.itemCount; i++) {
			if (!activity.checkedItems[i]) {
				activity.selectAllView
						.setBackgroundResource(R.drawable.login_checkbox_unchecked);
				activity.allSelected = false;
			} else {
				checkedCount += 1;
				activity.deleteButton.setEnabled(true);
			}
		}
		if (checkedCount == activity.itemCount) {
			activity.selectAllView
					.setBackgroundResource(R.drawable.login_checkbox_checked);
			activity.allSelected = true;
		}
	}

}
