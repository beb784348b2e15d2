/*
 * Holds one phone recharge order. It is Serializable so the whole order can be handed to another
 * screen, and its spname links it to the operator's configuration.
 */
package com.gardatec.android.models;

import java.io.Serializable;

/**
 * 一笔手机充值订单；作为 "his" 传给详情界面
 */
public class PhoneRechargeHis extends BaseModel implements Serializable {
	public String transid;//订单号
	public String spname;//运营商，PhoneRechargeConfList.details 的键
	public String chgmobile;//充值手机号
	public String amount;//金额（分）
	public String submittime;//提交时间
	public String state;//订单状态

	public String getState() {
		return state;
	}
}
