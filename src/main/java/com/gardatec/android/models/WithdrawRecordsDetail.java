/*
 * Gathers one page of withdrawal records from the streamed XML. Each "record" start tag appends a
 * new WithdrawRecordDetail, and that record takes the values that follow until its end tag. Values
 * outside a record go to the page-level fields through the inherited set.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录 
 */
public class WithdrawRecordsDetail extends BaseModel {

	/**
	 * 第几页
	 */
	public String page;
	
	/**
	 * 记录总数
	 */
	public String total_number;
	
	WithdrawRecordDetail currentRecord;
	
	/**
	 * Created lazily on the first record tag, so getRecords returns null for a page without
	 * records.
	 */
	public List records = null;
	
	private String recordTag = "record";
	
	private boolean inRecord;
	
	@Override
	public void endTag(String name) {
		if(recordTag.equals(name)){
			inRecord = false;
		}
	}
	
	/**
	 * @return the records
	 */
	public List getRecords() {
		return records;
	}

	@Override
	public void set(String name, String value) {
		if(!inRecord){
			super.set(name, value);
		}else{
			currentRecord.set(name, value);
		}
	}
	
	@Override
	public void startTag(String name) {
		if(recordTag.equals(name)){
			if(records==null)
				records = new ArrayList();
			currentRecord = new WithdrawRecordDetail();
			records.add(currentRecord);
			inRecord = true;
		}
	}
	
}
