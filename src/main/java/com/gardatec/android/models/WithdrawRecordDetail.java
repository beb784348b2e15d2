/*
 * Holds one withdrawal record as strings. Only memo has a getter, and it returns the memo decoded
 * through Base64Codec with the GB2312 charset.
 */
package com.gardatec.android.models;

import com.gardatec.android.base64.Base64Codec;

/**
 * 提现记录详细信息
 */
public class WithdrawRecordDetail extends BaseModel {
	/**
	 * 交易编号
	 */
	public String trans_id;

	/**
	 * 申请提现时间
	 */
	public String draw_req_time;

	/**
	 * 提现金额（单位：分）
	 */
	public String total_fee;

	/**
	 * 财付通返回的银行代码
	 */
	public String bank_type;

	/**
	 * 提现状态
	 */
	public String state;

	/**
	 * 备注
	 */
	public String memo;

	/**
	 * 提现方式
	 */
	public String draw_type;

	/**
	 * 提现时的银行账号后四位数字
	 */
	public String tail_bank_id;

	/**
	 * 提现时签名
	 */
	public String sign;

	/**
	 * 提现结果描述
	 */
	public String draw_result;

	/**
	 * 银行名称
	 */
	public String bank_name;

	/**
	 * @return the memo
	 */
	public String getMemo() {
		// A null or empty memo is returned unchanged. No catch surrounds the decode, so any
		// exception from Base64Codec reaches the caller.
		return memo != null && !"".equals(memo) ? Base64Codec.decode(memo,
				"GB2312") : memo;
	}
}
