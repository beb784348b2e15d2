/*
 * Holds one account statement entry whose public String fields BaseModel.set fills by name.
 * Getters decode the text fields through Base64Codec with GB2312 and map a numeric subject code to
 * a label.
 */
package com.gardatec.android.models;

import com.gardatec.android.base64.Base64Codec;

/**
 * account detail record
 * 
 * 
 */
public class AccountDetail extends BaseModel {
	public String modify_time;

	public String subject;

	public String type;
	
	public String subject_name;

	public String listid;

	public String paynum;

	public String balance;

	public String memo;

	public String explain;// 助记信息putin_body
	public String from_id; // 对方id
	public String from_name;//对方名称putin_to
	public String qqid;
	public String true_name;

	/**
	 * This field is private, and BaseModel.set only finds public fields, so a response key can
	 * never overwrite it. A label's position is its subject code minus one.
	 */
	private String[] subjectNames = { "充值支付（中介收货款）",//0
									"充值支付",				//1
									"买家确认", 				//2
									"买家确认（自动提现）",//3
									"退款", 			 	//4
									"退款（退卖家货款）",  //5
									"充值支付（余额支付）", //6
									"买家确认（卖家收货款）", //7
									"快速交易",   			//8
									"余额支付",   			//9
									"充值", "充值转账", "转账", "提现", "回导", "请求付款", "拒绝收款", "过期请求", "直接扣款",
									"购物券激活", "购物券发行", "购物券激活拒绝", 
									"商户提现", "手工充值","（信用卡）绑定支付",
									"（信用卡）绑定支付退款","（信用卡）绑定支付退款成功","（信用卡）授权确认支付","（信用卡）还款",
									"分账", "分账退款","冻结","解冻"};

	public String getTrueName(){
		// getMemo, getExplain and getFromName follow the same decode-or-fallback pattern. Null or
		// empty text skips decoding, and any exception from Base64Codec returns the raw stored
		// text.
		if(true_name!=null&&!"".equals(true_name)){
			try{
				return Base64Codec.decode(true_name, "GB2312");
			}catch(Exception e){
				
			}
		}
		return true_name;
		
	}
	
	public String getMemo(){
		if(memo!=null&&!"".equals(memo)){
			try{
				return Base64Codec.decode(memo, "GB2312");
			}catch(Exception e){
				
			}
		}
		return memo;
		
	}
	
	public String getExplain(){
		if(explain!=null&&!"".equals(explain)){
			try{
				return Base64Codec.decode(explain, "GB2312");
			}catch(Exception e){
				
			}
		}
		return explain;
		
	}
	
	public String getFromName(){
		if(from_name!=null&&!"".equals(from_name)){
			try{
				return Base64Codec.decode(from_name, "GB2312");
			}catch(Exception e){
				
			}
		}
		return from_name;
		
	}
	
	
	public String getSubject() {
		// A subject_name sent in the response takes priority over the table lookup.
		if(subject_name!=null){
			return subject_name;
		}else{
			try {
				int sub = Integer.parseInt(subject);
				// Codes are 1-based, so subject "3" reads subjectNames[2]. A null or non-numeric
				// subject, or "0" (which gives index -1), throws and returns an empty string. A
				// code past the end of the table falls through to the final empty string.
				--sub;
				if(sub<subjectNames.length){
					return subjectNames[sub];
				}
				
			} catch (Exception e) {
				return "";
			}
		}
		return "";
		
	}

}
