package com.gardatec.android.models;

/**
 * implement Model BankPayTime
 * 
 *
 */
public class BankPayTime extends BaseModel{
	/**
	 * Filled by reflection, so the name must match the response key exactly.
	 */
	public String real_pay_flag;

}
