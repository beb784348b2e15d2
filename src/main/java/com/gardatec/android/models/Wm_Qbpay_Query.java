/*
 * Holds the discount and membership fields returned by a top-up discount query.
 */
package com.gardatec.android.models;

/**
 * 查询qb充值折扣
 */
public class Wm_Qbpay_Query extends BaseModel {
	public String is_vip;
	public String vi_level;
	public String discount;
	public String used_discount;
	public String max_discount;
}
