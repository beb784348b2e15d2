/*
 * Serializable holder for the string fields of a prepayment result, including the bank request and
 * signature data. It adds no behavior to BaseModel.
 */
package com.gardatec.android.models;

import java.io.Serializable;

/**
 * 预支付
 */
public class Ydt_Prepay extends BaseModel implements Serializable {
	public String pay_type;
	public String mobile;
	public String confirm_url;
	public String purchaser_id;
	public String bargainor_id;
	public String token;
	public String transaction_id;
	public String request_text;
	public String bank_type;
	public String business_type;
	public String auth_params;
	public String bank_sign;
	public String bank_data;
	public String exten_params;

}
