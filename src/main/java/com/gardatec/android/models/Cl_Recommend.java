/*
 * Each getter splits one pipe-separated product field into an array, or returns null when that
 * field is unset; the three getters work independently.
 */
package com.gardatec.android.models;

public class Cl_Recommend extends BaseModel{

	public String products_imageid;
	public String products_name;
	public String products_url;
	public String[] getProducts_imageid(){
		if(products_imageid!=null){
			return products_imageid.split("\\|");
		}
		return null;
	}
	public String[] getProducts_name(){
		if(products_name!=null){
			return products_name.split("\\|");
		}
		return null;
	}
	public String[] getProducts_url(){
		if(products_url!=null){
			return products_url.split("\\|");
		}
		return null;
	}		
}
