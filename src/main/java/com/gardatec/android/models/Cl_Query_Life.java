/*
 * Parses a mixed list in which type, city and company elements each add a Life entry to lifes, in
 * document order.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * implements Model Cl_Query_Life
 *
 *
 */
public class Cl_Query_Life extends BaseModel {
	public List lifes;
	private Life currentLife;
	private boolean inRecord ;
	
	@Override
	public void startTag(String tagName) {
		if("type".equals(tagName)||"city".equals(tagName)||"company".equals(tagName)){
			if(lifes == null){
				lifes  = new ArrayList();
			}
			currentLife = new Life();
			lifes.add(currentLife);
			inRecord = true;
		}
	}
	
	@Override
	public void endTag(String tagName) {
		// The closing tag is not matched to the opening one, so a city end tag also ends a record
		// that a type tag started.
		if("type".equals(tagName)||"city".equals(tagName)||"company".equals(tagName)){
			inRecord =false;
		}
	}
	
	@Override
	public void set(String key, String value) {

		if(!inRecord){
			super.set(key,value);
		}else{
			currentLife.set(key, value);
		}
		
	}
	
	
}
