/*
 * Builds a list of PayHistoryBank records from "record" tags, sending each name/value pair inside
 * a record to the newest one and all others to the inherited set.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class Cl_Query_Pay_History_Banklist extends BaseModel{
	public List<PayHistoryBank> banks;
	private PayHistoryBank currentHistoryBank;
	private boolean inRecord;
	public void set(String name,String value){
		if(!inRecord){
			super.set(name, value);	
		}
		else{
			currentHistoryBank.set(name, value);
		}
	}
	
	public void startTag(String  tag){
		if("record".equals(tag)){
			if(banks==null){
				banks = new ArrayList<PayHistoryBank>();				
			}
			// The record is added before its fields arrive, and later set calls fill it in place.
			currentHistoryBank = new PayHistoryBank();
			banks.add(currentHistoryBank);
			inRecord = true;
		}
	}
	public void endTag(String tag){
		if("record".equals(tag)){
			inRecord = false;
		}
	}	
}
