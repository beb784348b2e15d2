/*
 * Turns the flat accounts string into StringTriple records on the first call to getResult and
 * keeps that list.
 */
package com.gardatec.android.models;

import java.util.ArrayList;

public class Cl_Query_Payee_List extends BaseModel{
	public String accounts=null;//各条记录用|分隔，每条记录内各项用,分隔
	public ArrayList<StringTriple> accountList=null;//返回的结果：每条记录的各项依次存入key,value,extra
	/**
	 * The list is kept after the first call, so a later change to accounts is not seen; null or
	 * empty accounts gives an empty list, not null. Example: "a,b,c|d,e" gives (a,b,c) and (d,e)
	 * with extra unset, and a record with four items also leaves extra unset.
	 */
	public ArrayList<StringTriple> getResult(){
		if(accountList==null){
			accountList = new ArrayList<StringTriple>();
			if(accounts!=null && accounts.length()>0){
				String[] accountsStr = accounts.split("\\|");
					for(int i=0;i<accountsStr.length;i++){
						String[] obj = accountsStr[i].split(",");
						int itemNum = obj.length;
						StringTriple st = new StringTriple();
						if(itemNum>0){
							st.key = obj[0];
						}
						if(itemNum>=2){
							st.value = obj[1];
						}
						if(itemNum==3){
							st.extra = obj[2];
						}
						accountList.add(st);
				}
			}
		}
		return accountList;
	}
}
