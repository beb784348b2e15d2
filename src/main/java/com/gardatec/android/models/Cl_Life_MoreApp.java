/*
 * Parses an app list, keeping only records whose isshow is "1" and ordering them in a TreeMap by
 * their numeric index. getAppdataAt reads them by position in that order.
 */
package com.gardatec.android.models;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Implement Model Cl_Life_MoreApp
 * 
 *
 */
public class Cl_Life_MoreApp extends BaseModel {
	public SortedMap apps;
	
	private AppData currentApp;
	private boolean inRecord ;
	
	@Override
	public void startTag(String tagName) {
		if("record".equals(tagName)){
			if(apps == null){
				apps = new TreeMap();
			}
			currentApp = new AppData();
			inRecord = true;
		}
	}
	
	@Override
	public void endTag(String tagName) {
		if("record".equals(tagName)){
			if("1".equals(currentApp.isshow)){
				try{
					// A duplicate index replaces the earlier app. A null or non-numeric index is
					// filed under 99999, so if several apps have such an index only the last is
					// kept.
					apps.put(Integer.parseInt(currentApp.index), currentApp);
				}catch(Exception e){
					apps.put(99999, currentApp);
				}
				
			}
			inRecord = false;
		}
	}
	
	@Override
	public void set(String key, String value) {

		if(!inRecord){
			super.set(key,value);
		}else{
			currentApp.set(key, value);
		}
		
	}
	
	private Object[] sortedKeys;
	public AppData getAppdataAt(int index){
		if(sortedKeys == null){
			
			// The key order is captured on the first call only. Example: indexes "3", "1" and "x"
			// give keys 1, 3 and 99999, so position 0 returns the app with index 1.
			sortedKeys = apps.keySet().toArray();
			
		}
		return (AppData)apps.get(sortedKeys[index]);
	}
	

}
