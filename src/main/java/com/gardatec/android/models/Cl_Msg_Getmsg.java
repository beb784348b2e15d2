/*
 * Parses a message list: each record element adds a MessageRecord to recordList. Keys outside a
 * record go to this object's own fields.
 */
package com.gardatec.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * implement Model Cl_Msg_Getmsg
 * 
 *
 */
public class Cl_Msg_Getmsg extends BaseModel implements Serializable  {
	public List<MessageRecord> recordList = null;
	
	MessageRecord currentRecord;
	private boolean inRecord;
	
	@Override
	public void startTag(String tagName) {
		if("record".equals(tagName)){
			if(recordList == null){
				recordList = new ArrayList<MessageRecord>();
			}
			currentRecord = new MessageRecord();
			recordList.add(currentRecord);
			inRecord = true;
		}
	}
	
	@Override
	public void set(String key, String value) {
		// Keys are routed to the newest record only between its start tag and end tag.
		if(!inRecord){
			super.set(key,value);
		}else{
			currentRecord.set(key, value);
		}
	}
	
	@Override
	public void endTag(String tagName) {
		if("record".equals(tagName)){
			inRecord = false;
		}
	}

	/**
	 * Returns null when no record was parsed.
	 */
	public List<MessageRecord> getRecords() {
		return recordList;
	}
}
