/*
 * Holds a balance, bill numbers and a time, all kept as strings.
 */
package com.gardatec.android.models;

public class Confirm_Transfer_Result extends BaseModel{
	public String balance;//余额
	public String cft_billno;//财付通流水号
	public String lm_time;
	public String sp_billno;//商务流水号
	
}
