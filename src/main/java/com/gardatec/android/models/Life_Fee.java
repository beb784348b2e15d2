/*
 * A plain model of a bill payment result; getName decodes the Base64 name as GB2312 and passes
 * null or empty through unchanged.
 */
package com.gardatec.android.models;

import com.gardatec.android.base64.Base64Codec;

public class Life_Fee extends BaseModel{
	public String trans_id;  //财付通交易号
	public String total_fee; //生活缴费金额
	public String name;   //生活缴费名称
	public String attach;  //备注信息
	
	
	public String getName(){
		if(name!=null && !(name.equals(""))){
			return Base64Codec.decode(name, "GB2312");
		}
		return name;
	}
}
