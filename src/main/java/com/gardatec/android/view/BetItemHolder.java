/*
 * Holds one LotteryBetItem together with five display strings: title, subtitle, amount, status and
 * content.
 */
package com.gardatec.android.view;

final class BetItemHolder
{
	final LotteryBetItem item;	// 外部类对象
	String title;
	String subtitle;
	String amount;
	String status;
	String content;
	private BetItemHolder(LotteryBetItem item)
	{
		this.item = item;
	}
	BetItemHolder(LotteryBetItem item, byte ignored)
	{
		this(item);
	}
}
