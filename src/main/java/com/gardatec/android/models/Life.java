/*
 * A plain model of one bill payment item: number, short name and icon.
 */
package com.gardatec.android.models;

public class Life extends BaseModel{
	public String id;  //生活缴费号码
	public String name;   //生活缴费缩写
	public String imageid; //图标id
}
