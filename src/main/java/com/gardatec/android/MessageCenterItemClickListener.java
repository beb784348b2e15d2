package com.gardatec.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatec.android.models.MessageRecord;

final class MessageCenterItemClickListener implements
		AdapterView.OnItemClickListener {

	final MessageCenterActivity activity;

	/**
	 * 构造函数
	 * 
	 */
	MessageCenterItemClickListener(MessageCenterActivity activity_) {
		activity = activity_;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While refreshPending is false every click is ignored, including clicks on messages already
		// read.
		if (activity.refreshPending) {
			activity.selectedIndex = position;
			MessageRecord record = activity.messages.getRecords().get(
					position);
			activity.currentMsgId = record.msg_id;

			// A state of "1" is unread. Clicks stay blocked until refreshPending is set again, and the
			// row is redrawn as read at once rather than waiting for a list refresh.
			if ("1".equals(record.state)) {
				activity.refreshPending = false;
				activity.showProgressForResult(1,
						R.string.query_list_progress);
				TextView titleView = (TextView) view
						.findViewById(R.id.message_item_title);
				titleView.setTextColor(activity.getResources().getColor(
						R.color.read_message_color));
				ImageView iconView = (ImageView) view
						.findViewById(R.id.message_item_icon);
				iconView.setBackgroundResource(R.drawable.letter_read);
			}

			activity.listLayout.setVisibility(View.GONE);
			activity.detailLayout.setVisibility(View.VISIBLE);
			activity.detailTitle.setText(record.title);
			activity.detailBody.setText(record.msg_desc);
			// A null or empty url hides the link. Otherwise a new listener bound to this record's
			// url replaces the one set by an earlier click.
			if (null == record.msg_url || record.msg_url.length() == 0) {
				activity.detailLinkButton.setVisibility(View.GONE);
			} else {
				activity.detailLinkButton.setVisibility(View.VISIBLE);
				String url = record.msg_url;
				activity.detailLinkButton
						.setOnClickListener(new MessageItemLinkClickListener(
								this, url));
			}
		}

	}

}
