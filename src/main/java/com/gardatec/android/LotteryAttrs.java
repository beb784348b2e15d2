/*
 * Holds four public static int arrays named first to fourth, with eight, four, one and three
 * values. The array references are final, but their elements can still be assigned.
 */
package com.gardatec.android;

public final class LotteryAttrs {
	public static final int[] firstAttrs = new int[]{	2130771976, 
														2130771977, 
														2130771978,
														2130771979, 
														2130771980, 
														2130771981, 
														2130771982,
														2130771983};							
	public static final int[] secondAttrs = new int[]{	2130771972,
														2130771973, 
														2130771974,
														2130771975};
	public static final int[] thirdAttrs = new int[]{2130771971};	
	public static final int[] fourthAttrs = new int[]{	2130771968,
														2130771969,
														2130771970};
}
