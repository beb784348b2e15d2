/*
 * A plain model of a card discount key: its date range, fee cap, matching amount, bank code and
 * binding hash.
 */
package com.gardatec.android.models;

public class CreditcardDiscountPasswd extends BaseModel{
	public String cdkey;  //优惠卡密钥
	public String startdate; //开始日期，格式：YYYYMMDD
	public String validdate;//优惠结束时间，格式：YYYYMMDD
	public String feelimit; //按单笔计算，优惠后交易费用上限
	public String amount;   //按单笔计算，只有用户刷卡的金额等于此值，才能预览优惠结果
	public String bankid;   //优惠银行编码
	public String bindcardmd5;  //优惠与绑定关系
}
