/*
 * Callback pair that reports an item index as either selected or cancelled.
 */
package com.gardatec.android.view;

public interface ItemSelectListener 
{
	void onItemSelected(int index);
	void onItemCancelled(int index);
}
