/*
 * Parses withdrawal data: can_fetch, balance and freeze come from top-level keys. Each bank
 * element adds a BankDetail to bankList.
 */
package com.gardatec.android.models;

import java.util.ArrayList;

/**
 * implement Model Cl_Query_Getcash
 *  
 *
 */
public class Cl_Query_Getcash extends BaseModel {
	
	public ArrayList<BankDetail> bankList = null;
	
	/**
	 * 账户可提现的余额
	 */
	public String can_fetch;
	
	public String balance;
	
	/**
	 * 账户冻结余额
	 */
	public String freeze;
	private String bankTag = "bank";
	
	BankDetail currentBank;
	private boolean inRecord;
	
	@Override
	public void startTag(String tagName) {
		// Records here start on the bank tag, not on record.
		if(bankTag.equals(tagName)){
			if(bankList == null){
				bankList = new ArrayList<BankDetail>();
			}
			currentBank = new BankDetail();
			bankList.add(currentBank);
			inRecord = true;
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
	
	@Override
	public void endTag(String tagName) {
		if(bankTag.equals(tagName)){
			inRecord = false;
		}
	}

	/**
	 * Returns the field's own list, or null when no bank element appeared.
	 */
	public ArrayList<BankDetail> getBanks() {
		return bankList;
		
	}
	
	

}
