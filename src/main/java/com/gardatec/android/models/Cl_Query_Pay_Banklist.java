/*
 * Holds the results of a bank list query: top-level fee and limit fields, plus a list of PayBank
 * records built as the parser reports "record" tags. Between startTag and endTag for "record",
 * each set call goes to the newest PayBank; otherwise it goes to the inherited set.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class Cl_Query_Pay_Banklist extends BaseModel{

	public List<PayBank> banks;
	public String fast_pay_rate;
	public String normal_pay_rate;
	public String max_svr_fee_fast;
	public String max_svr_fee_normal;
	public String min_svr_fee_fast;
	public String min_svr_fee_normal;
	public String order_limit;
	public String pay_fee_flag;
	private PayBank currentBank;
	private boolean inRecord;
	
	public void set(String name,String value){
		if(!inRecord){
			super.set(name, value);	
		}
		else{
			currentBank.set(name, value);
		}
	}
	
	public void startTag(String  tag){
		if("record".equals(tag)){
			if(banks==null){
				// The list is created on the first record, so banks stays null when the response
				// has none.
				banks = new ArrayList<PayBank>();				
			}
			currentBank = new PayBank();
			banks.add(currentBank);
			inRecord = true;
		}
	}
	public void endTag(String tag){
		if("record".equals(tag)){
			inRecord = false;
		}
	}
}
