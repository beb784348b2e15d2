/*
 * Holds one card type of the query answer, every value kept as a string.
 */
package com.gardatec.android.models;

/**
 * 充值卡种类（cl_query_card 的一项）
 */
public class Card extends BaseModel {
	public String name;//卡名称
	public String rate;//手续费率（百分比）
	public String max;//限额（分）
	public String card_type;//卡类型
	public String cardvalue;//可选面值（元），用|分隔

	/**
	 * Null when cardvalue is null, otherwise one value per "|"-separated item.
	 */
	public String[] getCardvalue() {
		// split takes a regex, so the pipe must be escaped; "10|20|50" gives {"10", "20", "50"}.
		return cardvalue == null ? null : cardvalue.split("\\|");
	}
}
