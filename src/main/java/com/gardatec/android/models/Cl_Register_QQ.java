/*
 * Holds the new account's details as strings; balance must be converted from fen before it is
 * displayed.
 */
package com.gardatec.android.models;

/**
 * 开通钱包帐户（cl_register_qq）
 */
public class Cl_Register_QQ extends BaseModel{
	public String balance; //余额，单位分
	public String cftuid; //用户id
	public String lm_time; //最后修改时间
	public String purchaser_true_name; //真实姓名
}
