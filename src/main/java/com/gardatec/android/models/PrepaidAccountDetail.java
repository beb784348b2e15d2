/*
 * Holds one card transaction and turns its type code and compact timestamp into display text when
 * they are read.
 */
package com.gardatec.android.models;

/**
 * One transaction of a prepaid card, item of PrepaidCard_Query. amount and balance are in fen.
 */
public class PrepaidAccountDetail extends BaseModel {
	/** type 1 and 2, in that order */
	private static final String[] typeNames = {"Card issued", "Wallet recharge"};

	public String amount;
	public String balance;
	/** yyyyMMddHHmmss */
	public String date;
	public String type;

	/**
	 * The name of the type code; an unknown code is returned as it came.
	 */
	public String getType() {
		try {
			// Code 1 maps to index 0 and code 2 to index 1. A code of 0 or 3, a null or a
			// non-number throws, and the raw code is returned instead.
			return typeNames[Integer.parseInt(type) - 1];
		} catch (Exception e) {
			return type;
		}
	}

	/**
	 * yyyyMMddHHmmss as yyyy-MM-dd HH:mm:ss; any other form is returned as it came.
	 */
	public String getDate() {
		// A 14-character value gets a dash after the year and after the month, a space before the
		// hour, and colons between the time parts. A value of any other length, such as 12
		// characters, is returned unchanged.
		if (date == null || date.length() != 14) {
			return date;
		}
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " "
				+ date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14);
	}
}
