/*
 * Holds one sales outlet and decodes its Base64 name and address only when they are read. The
 * telephone stays as received.
 */
package com.gardatec.android.models;

import android.content.Context;

import com.gardatec.android.R;
import com.gardatec.android.base64.Base64Codec;

/**
 * One sales outlet, item of PrepaidCard_AddrList. subbranch_name and address arrive as Base64 of
 * GB2312 text.
 */
public class PrepaidCard_Addr extends BaseModel {
	public String subbranch_name;
	public String address;
	public String tel;

	/**
	 * An outlet without a name is shown as the plain outlet text.
	 */
	public String getSubbranch_name(Context context) {
		String name = decode(subbranch_name);
		// A name that fails to decode comes back as its Base64 text, so only a null or empty name
		// reaches this fallback.
		if (name == null || "".equals(name)) {
			return context.getString(R.string.prepaid_addr_noname);
		}
		return name;
	}

	public String getAddress() {
		return decode(address);
	}

	/**
	 * Null and empty values are returned as they are, and a value that fails to decode comes back
	 * raw rather than throwing.
	 */
	private static String decode(String text) {
		try {
			return text != null && !"".equals(text) ? Base64Codec.decode(text, "GB2312") : text;
		} catch (Exception e) {
			return text;
		}
	}
}
