/*
 * Parses a credit card history list: each record element adds a CreditcardRecord to records. Keys
 * between its start tag and end tag fill that record.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class Cl_Query_Credit_Historycard extends BaseModel {
	public List<CreditcardRecord> records;
	private CreditcardRecord currentRecord;
	private boolean inRecord;
	
	
	@Override
	public void endTag(String tagName) {
		if("record".equals(tagName)){
			inRecord=false;
		}

	}

	@Override
	public void set(String key, String value) {
		if(!inRecord){
			super.set(key,value);
		}else{
			currentRecord.set(key, value);
		}
	}

	@Override
	public void startTag(String tagName) {
		if("record".equals(tagName)){
			// The list stays null until the first record, so a response without any record leaves
			// records null.
			if(records==null){
				records = new ArrayList<CreditcardRecord>();
			}
			currentRecord = new CreditcardRecord();
			records.add(currentRecord);
			inRecord = true;
		}
	}
}
