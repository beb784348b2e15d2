/*
 * Holds a charge status, an account balance and the current time as strings.
 */
package com.gardatec.android.models;

public class Leshua_StatusQuery extends BaseModel{
	public String charge_status; //充值状态
	public String balance;  //财付通余额
	public String lm_time; //当前时间
}
