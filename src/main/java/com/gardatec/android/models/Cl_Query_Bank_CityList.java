/*
 * Parses a city list: each record element adds a City to cityList. The keys inside the element
 * fill city_name and city_id through BaseModel.set.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class Cl_Query_Bank_CityList extends BaseModel{
	public List<City> cityList;
	
	private City currentCity;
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
			currentCity.set(key, value);
		}
	}

	@Override
	public void startTag(String tagName) {
		if("record".equals(tagName)){
			if(cityList==null){
				cityList = new ArrayList<City>();
			}
			currentCity = new City();
			cityList.add(currentCity);
			inRecord = true;
		}
	}
	
	/**
	 * City is a non-static inner class, so an instance needs an enclosing list object, as startTag
	 * provides.
	 */
	public class City extends BaseModel{
		/**
		 * "city_name":"城市名称",
		"city_id":"城市id"
		 */
		
		public String city_name;
		public String city_id;
	}
}
