/*
 * Pairs a company with its history text, which Cl_Query_Life_His splits on semicolons.
 */
package com.gardatec.android.models;

public class LifeHis extends BaseModel{
	public String company;
	public String history;
}
