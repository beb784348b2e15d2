/*
 * Opens the link of the message shown in MessageCenterActivity's detail panel;
 * MessageCenterItemClickListener creates it with the record's msg_url. It looks up the record at
 * the activity's selectedIndex: unless its msg_type is "1", the link opens in MoreWebAppActivity
 * with the message-detail title, and type "1" goes to an outside viewer.
 */
package com.gardatec.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.net.URLDecoder;

final class MessageItemLinkClickListener implements View.OnClickListener {

	final MessageCenterItemClickListener parent;

	private final String url;

	/**
	 * 构造函数
	 * 
	 * @param url_
	 *            保存链接地址
	 */
	MessageItemLinkClickListener(MessageCenterItemClickListener parent_,
			String url_) {
		parent = parent_;

		url = url_;
	}

	@Override
	public final void onClick(View v) {
		// Routing matches MessageCenterLinkClickListener: msg_type of the opened record decides.
		// Only the web-view path URL-decodes the url.
		if(!"1".equals(parent.activity.messages.getRecords().get(parent.activity.selectedIndex).msg_type)){
		    Intent intent = new Intent(parent.activity.context, MoreWebAppActivity.class);
			intent.putExtra("url", URLDecoder.decode(url));
			intent.putExtra("title", parent.activity.getResources().getString(
					R.string.message_detail_title));
			parent.activity.context.startActivity(intent);
		}else{
			Uri uri = Uri.parse(url);
			// ACTION_VIEW lets the system pick an app that handles the parsed URI.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			parent.activity.startActivity(it);
		}
	}

}
