/*
 * Builds a map from operator key to its configuration. newItem keeps the record being parsed, and
 * the record's closing tag stores it in details under spname before ListModel sees that tag.
 */
package com.gardatec.android.models;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机充值配置（cl_mobilecharge_query_conf），按运营商名称存放
 * Each record is one operator; it is stored under its spname when the record closes. The item tag
 * is not known from the app; "record" is the convention of the other list models.
 */
public class PhoneRechargeConfList extends ListModel<PhoneRechargeConf> {
	public Map details = new HashMap();
	private PhoneRechargeConf lastItem;

	public PhoneRechargeConfList() {
		super("record");
	}

	@Override
	protected PhoneRechargeConf newItem() {
		lastItem = new PhoneRechargeConf();
		return lastItem;
	}

	@Override
	public void endTag(String tagName) {
		if ("record".equals(tagName) && lastItem != null) {
			// A record without spname goes under the null key, which HashMap allows. A repeated
			// spname replaces the earlier record.
			details.put(lastItem.spname, lastItem);
			lastItem = null;
		}
		super.endTag(tagName);
	}
}
