/*
 * Parses a page of payment records. total_number and page are set at top level, and each record
 * element adds a PayBankQueryDetail to records, which is filled until its end tag.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * implement Model Cl_Pay_Bank_Records
 *  充值支付记录
 *
 *
 */
public class Cl_Pay_Bank_Records extends BaseModel {
	public String total_number;
	public String page;
	
	private String recordTag ="record";
	
	public List<PayBankQueryDetail> records = null;
	
	
	PayBankQueryDetail currentDetail;
	
	private boolean inRecord ;
	
	@Override
	public void startTag(String tagName) {
		if(recordTag.equals(tagName)){
			// The list is created on the first record only, so getRecords returns null for an
			// empty page.
			if(records == null){records = new ArrayList<PayBankQueryDetail>();}
			currentDetail = new PayBankQueryDetail();
			records.add(currentDetail);
			inRecord = true;
		}
	}
	
	@Override
	public void set(String key, String value) {
		if(!inRecord){
			super.set(key,value);
		}else{
			currentDetail.set(key, value);
		}
	}
	
	@Override
	public void endTag(String tagName) {
		if(recordTag.equals(tagName)){
			inRecord = false;
		}
	}

	public List<PayBankQueryDetail> getRecords() {
		return records;
	}
	
	
}
