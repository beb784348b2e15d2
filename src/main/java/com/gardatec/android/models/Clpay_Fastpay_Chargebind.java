/*
 * A plain model of a fast-pay bind-and-charge reply: order number, token and parameter strings.
 */
package com.gardatec.android.models;

public class Clpay_Fastpay_Chargebind extends BaseModel{
	public String transaction_id;   //财付通订单号
	public String token; //交易临时密钥
	public String business_type; //业务类型
	public String exten_params;   //扩展参数
	public String auth_params; //银行认证参数集
}
