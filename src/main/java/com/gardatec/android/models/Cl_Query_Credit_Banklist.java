/*
 * Parses a credit card bank list into CreditcardBank entries, one per record element, and looks up
 * a bank's order_limit by its bank_type.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class Cl_Query_Credit_Banklist extends BaseModel{
	public List<CreditcardBank> banks;
	
	private CreditcardBank currentBank;
	private boolean inRecord ;
	
	@Override
	public void startTag(String tagName) {
		if("record".equals(tagName)){
			if(banks == null){
				banks  = new ArrayList<CreditcardBank>();
			}
			currentBank = new CreditcardBank();
			banks.add(currentBank);
			inRecord = true;
		}
	}
	
	@Override
	public void endTag(String tagName) {
		if("record".equals(tagName)){
			inRecord =false;
		}
	}
	
	@Override
	public void set(String key, String value) {

		if(!inRecord){
			super.set(key,value);
		}else{
			currentBank.set(key, value);
		}
	}
	
	public String getOrderlimitByBankType(String type){
		// A null or empty type, or a list with no parsed banks, returns null. Otherwise the first
		// bank with an equal bank_type wins, and if nothing matches the result is null.
		if(type == null || type.length() == 0 || banks == null){
			return null;
		}
		int i=0;
		
		while(i<banks.size()){
			if(type.equals(((CreditcardBank)banks.get(i)).bank_type)){
				return ((CreditcardBank)banks.get(i)).order_limit;
			}
			++i;
		}
		return null;
	}
	
}
