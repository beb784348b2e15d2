/*
 * Collects "pair" entries from a parsed response into LifeHis records, and looks up one company's
 * history as separate entries. startTag opens a new record and sends later set calls into it until
 * endTag closes the pair; outside a pair, values go to the inherited set.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class Cl_Query_Life_His extends BaseModel{
	public List lifes;
	private boolean inPair;
	private LifeHis currentLife;
	public String[] getHis(String company){
		if(lifes!=null){
			for(int i=0;i<lifes.size();i++){
				LifeHis lh = (LifeHis)lifes.get(i);
				// company must be non-null, and the first match wins; a history of "a;b" gives
				// ["a","b"].
				if(company.equals(lh.company)){
					return lh.history.split(";");
				}
			}
		}
		return null;
	}
	
	public void set(String name,String value){
		if(!inPair){
			super.set(name, value);
		}
		else{
			currentLife.set(name, value);
		}
	}
	public void startTag(String tag){
		if("pair".equals(tag)){
			if(lifes==null){
				lifes = new ArrayList();				
			}
			currentLife = new LifeHis();
			lifes.add(currentLife);
			inPair = true;
		}
	}
	public void endTag(String tag){
		if("pair".equals(tag)){
			inPair = false;
		}
	}	
}
