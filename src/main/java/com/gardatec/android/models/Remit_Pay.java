/*
 * Holds the string fields of a transfer payment result and adds no behavior to BaseModel.
 */
package com.gardatec.android.models;

/**
 * 转账付款
 */
public class Remit_Pay extends BaseModel {
	public String remit_fee;
	public String remit_pay_fee;
	public String token_id;
	public String limit;
	public String fetch_days;
	public String procedure_fee;
	public String total_fee;
	public String trans_id;
}
