/*
 * Holds the string fields of a software product purchase payment.
 */
package com.gardatec.android.models;

/**
 * 购买qq软件支付
 */
public class Wm_Qqpro extends BaseModel {
	public String qquin;
	public String total_fee;
	public String product_name;
	public String product_count;
	public String token_id;
}
