package com.gardatec.android.models;

/**
 * Result holder in which every value stays as the received string.
 */
public class Clpay_Bank_Confirm extends BaseModel{	
	public String transaction_id; //订单号
	public String current_balance;//当前财付通余额
	public String total_fee; //充值金额
	public String lm_time;  //充值的起始时间
	public String pay_result; //充值的任务号
	public String pay_info;   //充值结果信息
}
