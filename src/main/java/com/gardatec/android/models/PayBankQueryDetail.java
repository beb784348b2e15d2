/*
 * Plain holder for one transfer's list id, bank, payee, amounts, time, memo and state text, all
 * read from public fields.
 */
package com.gardatec.android.models;

/**
 * One past transfer to a bank card (a "record" of Cl_Pay_Bank_Records); amounts are in fen and
 * sign is the state text shown as it comes.
 */
public class PayBankQueryDetail extends BaseModel {
	public String list_id;
	public String bank_name;
	public String bank_user_name;
	public String bankid;
	public String total_fee;
	public String svr_fee;
	public String pay_time;
	public String memo;
	public String sign;
}
