/*
 * Holds one transfer record as strings. The four getters return text fields decoded through
 * Base64Codec with the GB2312 charset. Each getter returns a null or empty value unchanged, and if
 * decoding throws it returns the raw stored value, so callers get a string or null and never an
 * exception.
 */
package com.gardatec.android.models;

import com.gardatec.android.base64.Base64Codec;

/**
 * 转账单的详细信息
 * 
 */
public class RemitAccountDetail extends BaseModel {
	public String state;
	public String total_fee;
	public String dest_name;
	public String dest_addr;
	public String dest_phone;
	public String src_phone;
	public String dest_postalcode;
	public String listid;
	public String desc;
	public String create_time;
	public String procedure;
	public String remit_fee;
	public String remit_pay_fee;
	public String remit_rec;
	public String memo;
	public String dest_card;
	public String remit_type;

	public String getDesc() {
		try {
			return desc != null && !"".equals(desc) ? Base64Codec.decode(desc,
					"GB2312") : desc;
		} catch (Exception e) {
			return desc;
		}
	}

	public String getDest_name() {
		try {
			return dest_name != null && !"".equals(dest_name) ? Base64Codec
					.decode(dest_name, "GB2312") : dest_name;
		} catch (Exception e) {
			return dest_name;
		}
	}

	/**
	 * Returns the memo field, decoded under the same null, empty and failure rules as the other
	 * getters.
	 */
	public String getFrolldesc() {
		try {
			return memo != null && !"".equals(memo) ? Base64Codec.decode(memo,
					"GB2312") : memo;
		} catch (Exception e) {
			return memo;
		}
	}

	public String getDest_addr() {
		try {
			return dest_addr != null && !"".equals(dest_addr) ? Base64Codec
					.decode(dest_addr, "GB2312") : dest_addr;
		} catch (Exception e) {
			return dest_addr;
		}
	}
}
