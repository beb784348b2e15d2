/*
 * Rounds money amounts, and adds or subtracts them, through BigDecimal, returning doubles.
 */
package com.gardatec.android.util;

import java.math.BigDecimal;

public final class MoneyMath {
	/**
	 * 提供（相对）精确的保留两位小数点的舍位操作
	 * 
	 * @param v
	 *            需要四舍五入的数字
	 * @return 四舍五入后的结果
	 */
	public static double round(double v) {
		// Going through Double.toString keeps the decimal form: 2.675 rounds to 2.68, while new
		// BigDecimal(2.675) holds 2.67499... and would give 2.67. Dividing by one at scale 2 with
		// HALF_UP does the rounding.
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	/**
	 * 提供（相对）精确的加法运算
	 * 
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 两个参数的和
	 */
	public static double add2(String v1, String v2) {
		// Operands must be decimal strings, otherwise BigDecimal throws NumberFormatException; the
		// exact sum is converted back to double.
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.add(b2).doubleValue();
	}
	/**
	 * 提供（相对）精确的减法运算
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */
	public static double subtract2(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.subtract(b2).doubleValue();
	}
}
