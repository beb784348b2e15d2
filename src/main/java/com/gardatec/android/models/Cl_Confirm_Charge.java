/*
 * Holds the two bill numbers exactly as received, with no checks; either is null when the answer
 * lacks it.
 */
package com.gardatec.android.models;

/**
 * 确认充值/转账/提现的应答（cl_confirm_charge, cl_request_transfer, cl_request_getcash）
 */
public class Cl_Confirm_Charge extends BaseModel {
	public String sp_billno;//商户订单号
	public String cft_billno;//财付通订单号
}
