/*
 * A withdrawal bank card entry; Cl_Query_Getcash creates one for each bank tag and fills its
 * fields by name.
 */
package com.gardatec.android.models;

/**
 * 去提现时，银行卡信息 
 *
 */
public class BankDetail extends BaseModel {
	
	public String bank_id;
	public String bank_name;
	public String bank_type;
	public String user_true_name;
	public String limit;
	public String type;
	/**
	 * 最终到帐周期
	 */
	public String fetch_days;

}
