/*
 * Sorts CreditcardDiscountPasswd objects by their amount string, read as an integer, so the
 * largest amount comes first.
 */
package com.gardatec.android.models;

import java.util.Comparator;

/**
 * 用于自定义排序
 */
final class AmountComparator implements Comparator {

	final Cl_Credit_Querycdk owner;

	private AmountComparator(Cl_Credit_Querycdk owner) {
		this.owner = owner;
	}

	AmountComparator(Cl_Credit_Querycdk owner, byte ignored) {
		this(owner);
	}

	// 比较优惠金额的大小，按金额从大到小排序
	@Override
	public final int compare(Object object1, Object object2) {
		final CreditcardDiscountPasswd creditcard1 = (CreditcardDiscountPasswd) object1;
		final CreditcardDiscountPasswd creditcard2 = (CreditcardDiscountPasswd) object2;

		// Each amount must be a decimal integer string, or parseInt throws NumberFormatException.
		// Example: amounts "500" and "300" give 300 - 500 = -200, so the 500 entry sorts first.
		final int total1 = Integer.parseInt(creditcard1.amount);
		final int total2 = Integer.parseInt(creditcard2.amount);

		return total2 - total1;
	}

}
