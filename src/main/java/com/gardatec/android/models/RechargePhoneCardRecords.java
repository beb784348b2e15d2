/*
 * Collects card recharge records behind getRecords. newItem creates the list at the first record
 * and appends each new RechargePhoneCardRecordDetail, so the order follows the answers.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值卡充值记录（cl_charge_card_record）. Parsing page after page into the same object appends
 * the records. The item tag is not known from the app; "record" is the convention of the other
 * list models.
 */
public class RechargePhoneCardRecords extends ListModel<RechargePhoneCardRecordDetail> {
	public String total_number;//记录总数

	private List<RechargePhoneCardRecordDetail> records;

	public RechargePhoneCardRecords() {
		super("record");
	}

	@Override
	protected RechargePhoneCardRecordDetail newItem() {
		// The list is created lazily, so a response without records leaves getRecords returning
		// null.
		if (records == null) {
			records = new ArrayList<RechargePhoneCardRecordDetail>();
		}
		RechargePhoneCardRecordDetail record = new RechargePhoneCardRecordDetail();
		records.add(record);
		return record;
	}

	/**
	 * Null when no record has been parsed.
	 */
	public List<RechargePhoneCardRecordDetail> getRecords() {
		return records;
	}
}
