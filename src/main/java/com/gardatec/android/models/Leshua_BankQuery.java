/*
 * Holds the bank numbers that can be confirmed and a help link.
 */
package com.gardatec.android.models;

public class Leshua_BankQuery extends BaseModel{
	public String support_info;  //可确认的银行编号
	public String help_url;  //手机端银行对应的帮助连接
}
