/*
 * Parses a province list: each record element adds a Province to provinceList. Its province_name
 * and province_id are set from the keys inside that element.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class Cl_Query_Bank_ProvinceList extends BaseModel{
	public List<Province> provinceList;
	
	private Province currentProvince;
	private boolean inRecord;
	
	@Override
	public void endTag(String tagName) {
		if("record".equals(tagName)){
			inRecord=false;
		}

	}

	@Override
	public void set(String key, String value) {
		// Outside a record, keys fill this object's own fields, such as retcode and retmsg.
		if(!inRecord){
			super.set(key,value);
		}else{
			currentProvince.set(key, value);
		}
	}

	@Override
	public void startTag(String tagName) {
		if("record".equals(tagName)){
			if(provinceList==null){
				provinceList = new ArrayList<Province>();
			}
			currentProvince = new Province();
			provinceList.add(currentProvince);
			inRecord = true;
		}
	}
	
	public class Province extends BaseModel{
		/**
		 * "province_name":"省份名称",
	"province_id":"省份id"
		 */
		
		public String province_name;
		public String province_id;
	}
}
