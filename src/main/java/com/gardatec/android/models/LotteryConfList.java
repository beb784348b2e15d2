/*
 * Builds a map from lottery type to LotteryConf out of "item" tags and offers the visible types in
 * display order. While an item is open, nested tags and values are forwarded to its LotteryConf,
 * and the closing item tag files it under its type.
 */
package com.gardatec.android.models;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class LotteryConfList extends BaseModel{
	private LotteryConf currentItem;
	public Map details;
	private boolean inItem;
	private Object[] sortedKeys;
	
	/**
	 * Keeps only items with show "1" and an integer pos, ordered by pos. An item whose pos is not
	 * an integer is skipped, and when two items share a pos only one is kept. Example: A with pos
	 * 2 and B with pos 1 gives [B, A]. The result is cached after the first call.
	 */
	public Object[] getKeyData(){
		if(sortedKeys==null){
			SortedMap sm = new TreeMap();
			Set set = details.keySet();
			String key;			
			for(Iterator iter = set.iterator();iter.hasNext();){				
				key = (String)iter.next();
				if(((LotteryConf)details.get(key)).pos!=null ){
					if("1".equals(((LotteryConf)details.get(key)).show)){
						try{
							sm.put(Integer.parseInt(((LotteryConf)details.get(key)).pos), key);
						}
						catch(Exception ex){
						}
					}
				}
			}
			sortedKeys = sm.values().toArray();
		}
		
		return sortedKeys;
	}
	
	public String getNameByID(String id){
		
		if(details.get(id)!=null){
			return ((LotteryConf)details.get(id)).name;
		}
		
		return null;
	}
	public void set(String name,String value){
		if(!inItem){
			super.set(name, value);	
		}
		else{
			currentItem.set(name, value);
		}
	}
	
	public void startTag(String  tag){
		if(!inItem){
			if("item".equals(tag)){
				if(details==null){
					details = new HashMap();				
				}
				currentItem = new LotteryConf();
				inItem = true;
			}
		}
		else{
			if(currentItem != null){
				currentItem.startTag(tag);
			}
		}
	}
	/**
	 * An item is stored only at its closing tag, keyed by type, so a repeated type replaces the
	 * earlier entry.
	 */
	public void endTag(String tag){
		if("item".equals(tag)){
			details.put(currentItem.type, currentItem);
			inItem = false;
		}
		else if(inItem && currentItem != null){
			currentItem.endTag(tag);
		}

	}
}
