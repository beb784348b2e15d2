/*
 * Plain holder for a bank's name, type and yes/no flags. PayHistoryBank extends it with a payee's
 * card details.
 */
package com.gardatec.android.models;

/**
 * One bank of cl_collect_banklist (a "record" of Cl_Query_Pay_Banklist); the flags stay the
 * strings received and are compared with "1".
 */
public class PayBank extends BaseModel {
	public String bank_name;
	public String bank_type;
	public String area_flag;
	public String balance_flag;
	public String bank_flag;
	public String branch_flag;
	public String day_fast_flag;
	public String invalid_time_info;
	public String ydt_flag;
}
