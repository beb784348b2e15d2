/*
 * Collects LotteryCoor entries from "item" tags and keeps the server's total count. Set calls
 * inside an item fill the newest entry, and others go to the inherited set.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class LotteryCoorsList extends BaseModel{
	public String totalNum;
	public List details;
	private boolean inItem;
	private LotteryCoor currentCoor;
	public void set(String name,String value){
		if(!inItem){
			super.set(name, value);
		}
		else{
			currentCoor.set(name, value);
		}
	}
	
	public void startTag(String  tag){
		if("item".equals(tag)){
			if(details==null){
				details = new ArrayList();				
			}
			currentCoor = new LotteryCoor();
			details.add(currentCoor);
			inItem = true;
		}
	}
	
	public void endTag(String tag){
		if("item".equals(tag)){
			inItem = false;
		}
	}
	
	/**
	 * Reads totalNum, not the size of details, and returns 0 when it is missing or not an integer.
	 */
	public int getCount(){
		int result = 0;
		
		try{
			result = Integer.parseInt(totalNum);
		}
		catch(Exception ex){
			
		}
		
		return result;
	}
}
