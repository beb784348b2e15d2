/*
 * Plain holder for one card recharge: its amounts as strings, with the supplier's name and contact
 * details beside them.
 */
package com.gardatec.android.models;

/**
 * 充值卡充值记录的一项（cl_charge_card_record）
 */
public class RechargePhoneCardRecordDetail extends BaseModel {
	public String card_id;//卡序列号
	public String card_value;//面值（分）
	public String charge_status;//充值状态
	public String pay_front_time;//充值时间
	public String real_charge_value;//实际到账（分）
	public String svr_fee;//手续费（分）
	public String supply_name;//供应商名称
	public String supply_qq;
	public String supply_tel;
	public String supply_contact_time;//服务时间
}
