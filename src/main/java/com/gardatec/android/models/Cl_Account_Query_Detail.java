/*
 * Parses an account statement. Top-level values go into incomecount and paycount, and each d
 * element becomes an AccountDetail appended to details.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * implement Model Cl_Account_Query_Detail
 * Account Query Detail
 *
 *
 */
public class Cl_Account_Query_Detail extends BaseModel{
	public String incomecount;

	public String paycount;
	
	public List<AccountDetail> details;
	
	private AccountDetail currentDetail;
	private boolean inDetail ;
	
	@Override
	public void endTag(String tagName) {
		if("d".equals(tagName)){
			inDetail = false;
		}
	}
	
	@Override
	public void set(String key, String value) {

		// Between a d start tag and its end tag, keys go to the newest detail. startTag must have
		// run first, otherwise currentDetail is null.
		if(!inDetail){
			super.set(key,value);
		}else{
			currentDetail.set(key, value);
		}
		
	}
	
	@Override
	public void startTag(String tagName) {
		if("d".equals(tagName)){
			if(details == null){
				details = new ArrayList<AccountDetail>();
			}
			currentDetail = new AccountDetail();
			details.add(currentDetail);
			inDetail = true;
		}
	}
	
	
	
	public int getIncomecount() {
		int count = 0;
		try{
			// A missing or non-numeric count leaves the result at 0; getPaycount behaves the same
			// way.
			count = Integer.parseInt(incomecount);
		}catch(Exception e){
			
		}
		return count;
	}
	
	public int getPaycount(){
		int count = 0;
		try{
			count = Integer.parseInt(paycount);
		}catch(Exception e){
			
		}
		return count;
	}
}
