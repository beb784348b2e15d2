/*
 * Holds one lottery bet record: fields are filled by key, and each winInfo value is collected into
 * a list. Being Serializable lets the record travel in an Intent between screens. The getters turn
 * raw strings into display values: the lottery name from the session's configuration, the decoded
 * declaration, the remaining shares and the win amount as a number.
 */
package com.gardatec.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.gardatec.android.base64.Base64Codec;
import com.gardatec.android.util.AppSession;

/**
 * 一条彩票投注记录（cl_caipiao_query_buy_records、cl_caipiao_query_track_detail的item，
 * 以及cl_caipiao_query_pot_detail、cl_caipiao_query_cooperate_detail的单条应答）。
 * Written with the members that the my-bets and co-buy screens use; each winInfo tag adds one
 * entry (the number of winning bets of one prize level, in the order of the draw's prize levels).
 * Money fields are in yuan.
 */
public class LotteryMyHis extends BaseModel implements Serializable {
	public String betorderId; //订单号
	public String type; //彩种编码
	public String issue; //期号
	public String status; //订单状态
	public String cn_status; //订单状态（文字）
	public String orderType; //订单类型
	public String cn_orderType; //订单类型（文字）
	public String createTime; //下单时间
	public String lstCode; //投注号码
	public String largedatamsg; //大数据提示
	public String isWin; //是否中奖
	public String winNum; //开奖号码
	public String buyCount; //认购份数
	public String winMoney; //中奖金额
	public String winMoneyPerStroke; //每份奖金
	public String buyerWinMoneys; //认购人奖金
	public String content; //合买宣言
	public String title; //合买标题
	public String nickName; //发起人昵称
	public String fee; //方案金额
	public String feePerStroke; //每份金额
	public String strokeCount; //总份数
	public String minimum; //保底份数
	public String pushMoney; //提成比例
	public String subcribeProgress; //认购进度
	/**
	 * Raw strings in arrival order; a repeated winInfo key adds another entry and never overwrites
	 * one.
	 */
	public List winInfo = new ArrayList();

	@Override
	public void set(String key, String value) {
		if ("winInfo".equals(key)) {
			winInfo.add(value);
		} else {
			super.set(key, value);
		}
	}

	/**
	 * The lottery's name from the hall's configuration (type is its code, e.g. "ssq"); the code
	 * itself when the configuration is not loaded or does not know it.
	 */
	public String getType() {
		// Each link of the configuration is checked for null, so this can run before the hall
		// configuration has loaded.
		if (type != null && AppSession.getInstance().getLotteryConf() != null
				&& AppSession.getInstance().getLotteryConf().details != null) {
			// The code is lowercased for the lookup, so "SSQ" and "ssq" find the same name, while
			// the fallback returns the code in its original case.
			String name = AppSession.getInstance().getLotteryConf().getNameByID(type.toLowerCase());
			if (name != null) {
				return name;
			}
		}
		return type;
	}

	/**
	 * content (the co-buy's declaration) arrives as Base64 of GB2312 text, as in LotteryCoor. On a
	 * decoding error the raw string is returned.
	 */
	public String getContent() {
		// An empty string skips decoding, and every decoding failure, including a bad charset, is
		// swallowed.
		if (content != null && !"".equals(content)) {
			try {
				return Base64Codec.decode(content, "GB2312");
			} catch (Exception ex) {
			}
		}
		return content;
	}

	/**
	 * Shares not yet subscribed: strokeCount less the subscribed fraction (subcribeProgress) of it;
	 * "" when either is missing or not a number.
	 */
	public String getRemainStrokeCount() {
		try {
			int strokes = Integer.parseInt(strokeCount);
			// Progress is taken as a fraction: strokeCount "10" with subcribeProgress "0.35" gives
			// round(3.5) = 4 shares subscribed, so the result is "6".
			return String.valueOf(strokes - Math.round(strokes * Double.parseDouble(subcribeProgress)));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 0 when winMoney is missing or not a number.
	 */
	public double getWinMoney() {
		try {
			// A null winMoney makes parseDouble throw a NullPointerException, which the catch
			// turns into 0; "12.5" gives 12.5.
			return Double.parseDouble(winMoney);
		} catch (Exception e) {
			return 0;
		}
	}
}
