/*
 * Holds a token, amounts, a mobile number and sp_name, each set as text through BaseModel.set.
 */
package com.gardatec.android.models;

/**
 *implement Model Cl_Mobilecharge
 * 
 *
 */
public class Cl_Mobilecharge  extends BaseModel{

	public String token_id;
	public String amount;
	
	public String total_fee;
	
	public String mobileno;
	public String sp_name;

}
