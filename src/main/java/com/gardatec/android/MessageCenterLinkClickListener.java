/*
 * Opens a message link from MessageCenterActivity. Unless the first record's msg_type is "1", the
 * URL-decoded link goes to MoreWebAppActivity with the message-detail title; for type "1" the raw
 * link is handed to any app that can view it.
 */
package com.gardatec.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.net.URLDecoder;

final class MessageCenterLinkClickListener implements View.OnClickListener {

	final MessageCenterActivity activity;

	private final String url;

	/**
	 * 构造函数
	 * 
	 * @param url_
	 *            保存链接地址
	 */
	MessageCenterLinkClickListener(MessageCenterActivity activity_,
			String url_) {
		activity = activity_;

		url = url_;
	}

	@Override
	public final void onClick(View v) {
		if(!"1".equals(activity.messages.getRecords().get(0).msg_type)){
		    Intent intent = new Intent(activity.context, MoreWebAppActivity.class);
			// URLDecoder.decode without a charset uses the platform's default encoding.
			intent.putExtra("url", URLDecoder.decode(url));
			intent.putExtra("title", activity.getResources().getString(
					R.string.message_detail_title));
			activity.context.startActivity(intent);
		}else{
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
		}
	}
}
