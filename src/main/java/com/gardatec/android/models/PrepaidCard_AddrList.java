/*
 * Collects outlets. newItem creates details at the first record and appends to it after that, so
 * details is null while nothing has been parsed.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Sales outlets of prepaid cards in a city (cl_sun_card_query_point), one page at a time; further
 * pages are parsed into the same object. total is the count of all the city's outlets.
 */
public class PrepaidCard_AddrList extends ListModel<PrepaidCard_Addr> {
	public String total;
	public List<PrepaidCard_Addr> details;

	public PrepaidCard_AddrList() {
		super("record");
	}

	@Override
	protected PrepaidCard_Addr newItem() {
		if (details == null) {
			details = new ArrayList<PrepaidCard_Addr>();
		}
		PrepaidCard_Addr addr = new PrepaidCard_Addr();
		details.add(addr);
		return addr;
	}
}
