/*
 * A plain model of balance payment result fields, all kept as strings.
 */
package com.gardatec.android.models;

public class Clpay_Exec_Balance extends BaseModel{
	public String purchaser_id;
	public String total_fee;
	public String time_end;
	public String attach;
	public String balance;
	public String callback_url;
	public String lm_time;
	
}
