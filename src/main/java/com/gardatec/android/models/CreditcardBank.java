/*
 * A plain model of one credit card bank entry with its limit and flag fields.
 */
package com.gardatec.android.models;

public class CreditcardBank extends BaseModel{
	public String bank_name;
	public String bank_type;
	public String balance_flag;
	public String day_limit;
	public String order_limit;
	public String bank_flag;
	public String ydt_flag;
	public String days;
}
