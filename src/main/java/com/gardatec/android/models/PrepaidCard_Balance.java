/*
 * Single-field holder. balance stays the string received and is null for an answer that carries
 * only a retcode.
 */
package com.gardatec.android.models;

/**
 * Answer of the prepaid card scripts that act on one card (balance query, recharge from the
 * card, password change): balance is the card's balance in fen (the password change answers
 * retcode only). retcode 66221162: the card's password must be reset first.
 */
public class PrepaidCard_Balance extends BaseModel {
	public String balance;
}
