/*
 * Adds the payee's card number, name, branch, and province and city ids and names to the bank
 * fields inherited from PayBank.
 */
package com.gardatec.android.models;

/**
 * One card paid to before (a "record" of Cl_Query_Pay_History_Banklist): its bank, as PayBank,
 * with the payee's card, name and place.
 */
public class PayHistoryBank extends PayBank {
	public String bank_card_id;
	public String bank_user_name;
	public String bankid_md5;
	public String bank_branch_name;
	public String province_id;
	public String province_name;
	public String city_id;
	public String city_name;
}
