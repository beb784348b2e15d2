/*
 * Gathers transfer records as the XML parser streams tags in. An "r" start tag appends a new
 * RemitAccountDetail and sends the values that follow to it until the matching end tag. Values
 * outside a record go to the inherited set. details stays null if no "r" tag arrives.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询转账单
 * 
 */
public class Remit_Query extends BaseModel {
	public List details;
	private RemitAccountDetail currentDetail;
	private boolean inDetail;
	public String totalrow;
	public String current;

	@Override
	public void endTag(String name) {
		if ("r".equals(name)) {
			inDetail = false;
		}
	}

	@Override
	public void set(String name, String value) {
		if (!inDetail) {
			super.set(name, value);
		} else {
			currentDetail.set(name, value);
		}
	}

	@Override
	public void startTag(String name) {
		if ("r".equals(name)) {
			if (details == null) {
				details = new ArrayList();
			}
			currentDetail = new RemitAccountDetail();
			details.add(currentDetail);
			inDetail = true;
		}
	}
}
