/*
 * Holds two strings as received; bank_url must be decoded before the bank's page can be opened.
 */
package com.gardatec.android.models;

/**
 * Online bank payment started (clpay_exec_bank for an order, cl_bankcharge for a recharge): the
 * bank's bill number and the URL-encoded address of the bank's payment page.
 */
public class Clpay_Exec_Bank extends BaseModel {
	public String bank_billno;
	public String bank_url;
}
