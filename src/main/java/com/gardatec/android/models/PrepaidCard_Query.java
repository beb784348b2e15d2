/*
 * Collects card transactions. newItem creates details at the first record and appends each new
 * PrepaidAccountDetail, so records keep their answer order across pages, and details stays null
 * when none arrived.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepaid card transactions (cl_sun_card_query_bank_detail), one page at a time. The activity
 * parses each further page into the same object, so the records add up in details; total is the
 * count of the whole period. retcode 66221162: the card's password must be reset first.
 */
public class PrepaidCard_Query extends ListModel<PrepaidAccountDetail> {
	public String total;
	public List<PrepaidAccountDetail> details;

	public PrepaidCard_Query() {
		super("record");
	}

	@Override
	protected PrepaidAccountDetail newItem() {
		if (details == null) {
			details = new ArrayList<PrepaidAccountDetail>();
		}
		PrepaidAccountDetail detail = new PrepaidAccountDetail();
		details.add(detail);
		return detail;
	}
}
