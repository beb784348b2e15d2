/*
 * Holds a payment gateway's session and order fields, plus a list of Voucher records collected
 * from "voucher" tags. startTag adds a Voucher and switches set calls into it until endTag; other
 * fields go to the inherited set. getSuportPayTypse turns the supported pay type mask into 0/1
 * flags.
 */
package com.gardatec.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Clpay_Gate extends BaseModel implements Serializable {
	public List mVouchers;
	private boolean inVoucher;
	private Voucher currentVoucher;

	public String bargainor_id; // 卖家用户号,卖家的财付通商户号
	public String purchaser_id; // 买家用户号
	public String time_stamp;
	// 当前会话有效期到
	public String bcd_tm;
	public String seller_id; // 订单卖家用户号
	public String purchaser_true_name; // 买家真实姓名
	public String bargainor_true_name; // 卖家真实姓名
	public String token_id; // 令牌
	public String desc; // 商品信息
	public String transaction_id; // 财付通流水号
	public String total_fee; // 总金额
	public String sp_billno; // 商户订单号
	public String return_url; // 商户URL
	public String client_ip; // 买家IP
	public String balance; // 余额
	public String subacc_balance_1; // 虚拟货币账户余额
	public String sp_wap_pay_types; // 商户支持的手机支付类型
	public String sp_server_ip;
	public String request_text; // 订单请求的原始密文

	public void set(String name, String value) {
		if (!inVoucher) {
			super.set(name, value);
		} else {
			currentVoucher.set(name, value);
		}
	}

	public void startTag(String tag) {
		if ("voucher".equals(tag)) {
			if (mVouchers == null) {
				mVouchers = new ArrayList();
			}
			currentVoucher = new Voucher();
			mVouchers.add(currentVoucher);
			inVoucher = true;
		}
	}

	public void endTag(String tag) {
		if ("voucher".equals(tag)) {
			inVoucher = false;
		}
	}

	/**
	 * Reads the low six bits of sp_wap_pay_types as 0/1 flags, bit 0 first; "5" (binary 101) gives
	 * {1,0,1,0,0,0}. A null or non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int[] getSuportPayTypse() {
		int type = Integer.parseInt(sp_wap_pay_types);

		return new int[] { type & 0x1, (type >> 1) & 0x1, (type >> 2) & 0x1,
				(type >> 3) & 0x1, (type >> 4) & 0x1, (type >> 5) & 0x1 };
	}

}
