/*
 * Gathers transaction records from "r" tags into DealDetail objects, alongside a totalrow count.
 * Set calls inside an "r" element go to the newest record, and others go to the inherited set.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

public class Cl_transaction_detail extends BaseModel{
      public List<DealDetail> bills = null;
      DealDetail currentDetail;
      private boolean inRecord;
      /**
       * Returns null, not an empty list, when no "r" tag was seen.
       */
      public List<DealDetail> getBills(){
    	  return bills;
      }
      public String totalrow;
      
		public void set(String name,String value){
			if(!inRecord){
				super.set(name, value);	
			}
			else{
				currentDetail.set(name, value);
			}
		}
		
	public void startTag(String  tag){
		if("r".equals(tag)){
			if(bills==null){
				bills = new ArrayList<DealDetail>();				
			}
			currentDetail = new DealDetail();
			bills.add(currentDetail);
			inRecord = true;
		}
	}
    public void endTag(String tag){
		if("r".equals(tag)){
			inRecord = false;
		}
	}
}
