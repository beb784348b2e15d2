/*
 * A plain model of a saved credit card: number, holder, bank, reminder settings and location.
 */
package com.gardatec.android.models;

public class CreditcardRecord extends BaseModel{
	public String creditcard_id;
	public String true_name;
	public String bank_type;
	public String remind;
	public String bank_name;
	public String remind_day;
	public String creditcard_id_md5;
	public String area;
	public String city;
}
