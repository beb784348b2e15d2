/*
 * Parses the response into a private list of CreditcardDiscountPasswd records, one per record
 * element. Callers read the list through size and getDiscountAt and can reorder it with
 * sortRecords.
 */
package com.gardatec.android.models;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * implement Model Cl_Credit_Querycdk
 *  购物券查询
 *
 *
 */
public class Cl_Credit_Querycdk extends BaseModel {
	private List discounts;
	
	private CreditcardDiscountPasswd currentDiscount;
	private boolean inRecord ;

	
	@Override
	public void startTag(String tagName) {
		if("record".equals(tagName)){
			if(discounts == null){
				// The list is created lazily, so a response with no record leaves discounts null
				// and size returns 0.
				discounts = new LinkedList();
			}
			currentDiscount = new CreditcardDiscountPasswd();
			discounts.add(currentDiscount);
			inRecord = true;
		}
	}
	
	@Override
	public void endTag(String tagName) {
		if("record".equals(tagName)){
			inRecord = false;
		}
	}
	
	@Override
	public void set(String key, String value) {

		if(!inRecord){
			super.set(key,value);
		}else{
			currentDiscount.set(key, value);
		}
		
	}
	
	public int size(){
		return discounts == null?0:discounts.size();
	}
	
	public CreditcardDiscountPasswd getDiscountAt(int pos){
		// An out-of-range position, including any position on an empty result, returns null
		// instead of throwing.
		if(pos >= 0 && pos < size()){
			return (CreditcardDiscountPasswd) discounts.get(pos);
		}
		return null;
	}
	
	/**
	 * sort CreditcardDiscountPasswd list by amount 
	 */
	public void sortRecords(){
		// Sorting is skipped for zero or one record, so a single record with a non-numeric amount
		// never reaches the comparator.
		if(discounts != null && size()>1){
			Collections.sort(discounts,new AmountComparator());
		}
	}
	
	/**
	 * Orders by amount, largest first. Every record needs a numeric amount, or the
	 * sort throws NumberFormatException.
	 */
	private class AmountComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			CreditcardDiscountPasswd right = (CreditcardDiscountPasswd)rhs;
			CreditcardDiscountPasswd left = (CreditcardDiscountPasswd)lhs;
			// Example: amounts "5" and "20" give 20 - 5 = 15, so the 5 record sorts after the 20
			// record.
			return Integer.parseInt(right.amount) - Integer.parseInt(left.amount);
		}
		
	}

}
