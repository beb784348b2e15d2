/*
 * One app entry parsed by Cl_Life_MoreApp, which filters entries on isshow and orders them by
 * index.
 */
package com.gardatec.android.models;

/**
 * app info in Cl_Life_MoreApp
 * 
 *
 */
public class AppData extends BaseModel {

	public String type;

	public String appid;

	public String name;

	public String isshow;

	public String imageid;

	public String index;
	
	public String url;
}
