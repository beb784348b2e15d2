/*
 * Describes one credit card repayment and turns its state code and Base64 memo into display text.
 */
package com.gardatec.android.models;

import com.gardatec.android.base64.Base64Codec;

public class CreditcardQueryDetail extends BaseModel{
	public String state;
	public String bank_name;
	public String bank_type;
	public String repay_bank_type;
	public String amount;
	public String creditcard_id;
	public String draw_id;
	public String create_time;
	public String finish_time;
	public String memo;
	public String uname;
	
	
	private String[] repayStatusTexts = new String[]{"还款成功","还款失败","已付款，还款中","已付款，还款中"};
	private String repayFailText = "银行入账失败，已退款";
	
	/**
	 * "fail" maps to repayFailText. Otherwise state 1 to 4 indexes repayStatusTexts, so "2" gives
	 * index 1; the last two codes share one text.
	 */
	public String getRepayStatus(){
		if("fail".equals(state)){			
			return repayFailText;
		}
		return repayStatusTexts[Integer.parseInt(state)-1];
	}
	
	public String getMemo(){
		if(memo!=null && !(memo.equals(""))){
			return Base64Codec.decode(memo, "GB2312");
		}
		return memo;
	}
}
