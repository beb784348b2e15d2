/*
 * Gathers red packet entries as the XML parser streams tags in. Each "item" start tag appends a
 * new RedPacketDetail that takes the values that follow until "item" closes. Other values go to
 * the inherited set. details stays null when no item arrives.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求红包详细信息
 */
public class Request_Red_Packet extends BaseModel {
	public List details;
	private RedPacketDetail currentDetail;
	private boolean inItem;

	@Override
	public void endTag(String name) {
		if ("item".equals(name)) {
			inItem = false;
		}
	}

	@Override
	public void set(String name, String value) {
		if (!inItem) {
			super.set(name, value);
		} else {
			currentDetail.set(name, value);
		}
	}

	@Override
	public void startTag(String name) {
		if ("item".equals(name)) {
			if (details == null) {
				details = new ArrayList();
			}
			currentDetail = new RedPacketDetail();
			details.add(currentDetail);
			inItem = true;
		}
	}
}
