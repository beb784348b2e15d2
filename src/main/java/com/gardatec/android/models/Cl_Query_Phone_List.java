/*
 * Splits the pipe-separated mobilestr into phone numbers, returning null when it is null or empty.
 */
package com.gardatec.android.models;

public class Cl_Query_Phone_List extends BaseModel{
	public String mobilestr=null;//手机号用|分隔;
	public String[] getResult(){
		if(mobilestr!=null){
			if(mobilestr.endsWith("\\|")){
				mobilestr = mobilestr.substring(0,mobilestr.length()-1);
			}
			if(!"".equals(mobilestr)){
				return mobilestr.split("\\|");
			}
		}
		return null;
	}	
}
