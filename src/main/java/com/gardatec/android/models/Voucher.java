package com.gardatec.android.models;

import java.io.Serializable;

/**
 * 代金券信息
 */
public class Voucher extends BaseModel implements Serializable {

	/**
	 * 代金卷类型
	 */
	public String type;

	/**
	 * 代金券名称
	 */
	public String voucher_name;

	/**
	 * 面值(分)
	 */
	public String parvalue;

	/**
	 * 每次交易最低消费(分)
	 */
	public String vfee;

	/**
	 * 发行时间
	 */
	public String issue_time;

	/**
	 * 有效期
	 */
	public String valid_time;

	/**
	 * 代金券id
	 */
	public String voucher_id;
}
