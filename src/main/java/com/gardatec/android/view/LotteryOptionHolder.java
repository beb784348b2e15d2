/*
 * Caches the name text and radio button of one option row for LotteryOptionAdapter to reuse.
 */
package com.gardatec.android.view;

import android.widget.RadioButton;
import android.widget.TextView;

final class LotteryOptionHolder
{
	final LotteryOptionAdapter adapter;	// 外部类对象
	TextView nameText;
	RadioButton chooseBox;
	LotteryOptionHolder(LotteryOptionAdapter adapter)
	{
		this.adapter = adapter;
	}
}
