/*
 * Describes one transaction record and maps its numeric type and state codes to display names,
 * decoding the Base64 memo as GB2312.
 */
package com.gardatec.android.models;

import com.gardatec.android.base64.Base64Codec;

public class DealDetail extends BaseModel{

    public String listid;
    public String trade_type; //c2c 1; b2c 2; 快速支付 3; 收付款 4; 转账 5;
    public String trade_type_name;
    public String trade_state; //状态
    public String trade_state_name; //状态文字描述
    public String price; //金额
    public String memo;
    public String buyid; 
    public String saleid;
    public String buy_name; //买家姓名
    public String sale_name;
    public String create_time;
    
    private String[] tradeTypeNames = new String[]{"C2C", "B2C", "快速支付", "收付款", "转账", "商户转账", "直接交易", "购物卷", "C2C转账", "查询全部但过虑快速"};
    
    private String[] tradeStatusNames = new String[]{"等待买家支付",
													"支付成功/等待卖家发货",
													"卖家已发货",
													"交易结束",
													"买家支付失败",
													"给卖家打款失败",													 
													"转入退款",
													"等待收款方确认",
													"交易成功",
													"拒绝转账",
													"已过期",
													"已使用"};
    
    /**
     * trade_type is 1-based, so "3" picks index 2. Only 1 to 10 have names, and parseInt throws on
     * null or non-numeric text.
     */
    public String getTradeType(){
    	return tradeTypeNames[Integer.parseInt(trade_type)-1];
    }
    
    /**
     * trade_state is 1-based over the twelve status names, so "9" gives index 8.
     */
    public String getTradeStatus(){
    	return tradeStatusNames[Integer.parseInt(trade_state)-1];
    }
    
    /**
     * A null or empty memo is returned as is, without decoding.
     */
    public String getMemo(){
    	if(memo!=null && !(memo.equals(""))){
			return Base64Codec.decode(memo, "GB2312");
		}
		return memo;
    }
}
