/*
 * Holds token_id and svr_fee, each set as text by BaseModel.set from a response.
 */
package com.gardatec.android.models;

public class BankPrePay extends BaseModel {

	public String token_id;
	public String svr_fee;

}
