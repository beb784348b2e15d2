/*
 * A model with a single public content field.
 */
package com.gardatec.android.models;

public class Cl_Weibo extends BaseModel {
	
	public String content;
	
}
