/*
 * Holds one group lottery purchase and turns its Base64 text fields and percentage values into
 * display strings. Each text getter decodes as GB2312 and falls back to the raw value when it is
 * null, empty or fails to decode. The number formatters return an empty string on failure.
 */
package com.gardatec.android.models;

import java.io.Serializable;
import java.text.DecimalFormat;

import com.gardatec.android.base64.Base64Codec;

public class LotteryCoor extends BaseModel implements Serializable {
	public String coRecordId;
	public String title;// 标题
	public String fee;// 分成费用 单位（分）
	public String keepSecret;// 保密期限 截期1 立即2
	public String nickName;// 昵称
	public String issue;// 彩期
	public String content;// 宣言内容
	public String feePerStroke;// 每份价格 单位（分）
	public String lotteryType;// 彩种
	public String leaveStroke;// 合买剩余的份数
	public String subcribeProgress;// 认购进度 百分比数值表示
	public String minimumScale;// 最低购买比例 百分比数值
	public String getContent() {
		if(content!=null && !("".equals(content))){
			try{
				return Base64Codec.decode(content, "GB2312");
			}
			catch(Exception ex){
				
			}
		}
		return content;
	}
	
	public String getTitle() {
		if(title!=null && !("".equals(title))){
			try{
				return Base64Codec.decode(title, "GB2312");
			}
			catch(Exception ex){
				
			}
		}
		return title;
	}
	
	/**
	 * format is a DecimalFormat pattern: a progress of "33.333" with "0.0" gives "33.3". A null or
	 * non-numeric value, or a bad pattern, gives "".
	 */
	public String getShowProgress(String format){
		String result = "";
		try{
			double v = Double.parseDouble(subcribeProgress);
			DecimalFormat df = new DecimalFormat(format);
			result = df.format(v);
		}
		catch(Exception ex){
			
		}
		return result;
	}
	
	/**
	 * Works like getShowProgress, but reads minimumScale.
	 */
	public String getScale(String format){
		String result = "";
		try{
			double v = Double.parseDouble(minimumScale);
			DecimalFormat df = new DecimalFormat(format);
			result = df.format(v);
		}
		catch(Exception ex){
			
		}
		return result;
	}
	
	public String getNickName() {
		if(nickName!=null && !("".equals(nickName))){
			try{
				return Base64Codec.decode(nickName, "GB2312");
			}
			catch(Exception ex){
				
			}
		}
		return nickName;
	}
}
