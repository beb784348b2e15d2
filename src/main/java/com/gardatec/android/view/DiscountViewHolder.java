/*
 * Caches the three child views of one discount row, so DiscountAdapter can refill a recycled row
 * without looking them up again.
 */
package com.gardatec.android.view;

import android.widget.RadioButton;
import android.widget.TextView;

final class DiscountViewHolder 
{
	final DiscountAdapter adapter;	// 外部类对象
	TextView numText;
	TextView noticeText;
	RadioButton chooseBox;	
	DiscountViewHolder(DiscountAdapter adapter)
	{
		this.adapter = adapter;
	}
}
