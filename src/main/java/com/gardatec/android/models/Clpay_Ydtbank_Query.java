/*
 * Collects bank records into banks. Clpay_Eposbank_Query extends this class, so both lists share
 * the same item tag and newItem.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-pay (YDT) banks: clpay_ydtbank_query (the user's bound cards) and clpay_fastpay_bank
 * (banks that can be bound). The item tag is not known from the app; "record" is the
 * convention of the other list models.
 */
public class Clpay_Ydtbank_Query extends ListModel<Bank> {
	public List<Bank> banks;

	public Clpay_Ydtbank_Query() {
		super("record");
	}

	@Override
	protected Bank newItem() {
		// The list is created on the first record, so banks stays null for an empty answer.
		if (banks == null) {
			banks = new ArrayList<Bank>();
		}
		Bank bank = new Bank();
		banks.add(bank);
		return bank;
	}
}
