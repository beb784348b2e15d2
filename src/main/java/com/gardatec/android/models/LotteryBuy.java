package com.gardatec.android.models;

/**
 * Holder in which every value stays as the received string.
 */
public class LotteryBuy extends BaseModel{
	public String token_id;//交易临时密钥
	public String balance; //余额
	public String lm_time; //当前时间
	public String drawtime; //开奖时间
}
