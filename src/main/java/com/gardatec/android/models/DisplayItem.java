/*
 * Plain mutable record for one slot to display, with public fields and no behavior.
 */
package com.gardatec.android.models;

/**
 * 一个slot实体
 */
public final class DisplayItem {
	public CharSequence label;
	public CharSequence hint;
	public String target;
	public String itemId;
	public String iconUrl;
	public String itemType;
}
