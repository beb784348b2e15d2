/*
 * Plain holder for a city name, created by its province's newItem.
 */
package com.gardatec.android.models;

/**
 * A city of a PrepaidCard_Province.
 */
public class PrepaidCard_City extends BaseModel {
	public String name;
}
