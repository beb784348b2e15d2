/*
 * Amounts stay as strings of fen, so callers convert them before showing yuan.
 */
package com.gardatec.android.models;

/**
 * 查询帐户余额（cl_query_account）
 */
public class Cl_Query_Account extends BaseModel{
	public String balance; //余额，单位分
	public String freeze; //冻结金额，单位分
	public String lm_time; //最后修改时间
}
