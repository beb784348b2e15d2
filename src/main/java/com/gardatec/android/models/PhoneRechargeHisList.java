/*
 * Collects recharge orders. Each newItem call appends a new PhoneRechargeHis to details, which is
 * created at the first record, so details holds every record parsed into this object.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值订单（cl_mobilecharge_order_que）。The activity parses every page into the same object,
 * so details grows page by page while count is the total of the period. The item tag is not
 * known from the app; "record" is the convention of the other list models.
 */
public class PhoneRechargeHisList extends ListModel<PhoneRechargeHis> {
	public String count;
	public List<PhoneRechargeHis> details;

	public PhoneRechargeHisList() {
		super("record");
	}

	@Override
	protected PhoneRechargeHis newItem() {
		// details stays null until the first record, so an answer with no records leaves it null
		// rather than empty.
		if (details == null) {
			details = new ArrayList<PhoneRechargeHis>();
		}
		PhoneRechargeHis his = new PhoneRechargeHis();
		details.add(his);
		return his;
	}
}
