/*
 * Holds the string fields of a top-up purchase order.
 */
package com.gardatec.android.models;

/**
 * 购买qb充值单接口
 */
public class Wm_Qbpay extends BaseModel {
	public String type;
	public String qquin;
	public String total_fee;
	public String count;
	public String token_id;
}
