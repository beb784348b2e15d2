/*
 * Collects RedPacketDetail records from "item" tags alongside a balance. Set calls between an
 * item's start and end tags fill the newest detail, and all others go to the inherited set.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class Confirm_Red_Packet extends BaseModel{
	public List details;
	public String balance;
	private RedPacketDetail currentDetail;
	private boolean inItem;
	public void set(String name,String value){
		if(!inItem){
			super.set(name, value);	
		}
		else{
			currentDetail.set(name, value);
		}
	}
	public void startTag(String  tag){
		if("item".equals(tag)){
			if(details==null){
				details = new ArrayList();				
			}
			currentDetail = new RedPacketDetail();
			details.add(currentDetail);
			inItem = true;
		}
	}
	public void endTag(String tag){
		if("item".equals(tag)){
			inItem = false;
		}
	}	
}
