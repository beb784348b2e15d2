package com.gardatec.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条彩票投注记录（cl_caipiao_query_buy_records、cl_caipiao_query_track_detail的item，
 * 以及cl_caipiao_query_pot_detail、cl_caipiao_query_cooperate_detail的单条应答）。
 * Written with the members that the my-bets and co-buy screens use; each winInfo tag adds one
 * entry (the number of winning bets of one prize level).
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
	public List winInfo = new ArrayList();

	@Override
	public void set(String key, String value) {
		if ("winInfo".equals(key)) {
			winInfo.add(value);
		} else {
			super.set(key, value);
		}
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Total strokes less those bought; "" when either is missing or not a number.
	 */
	public String getRemainStrokeCount() {
		try {
			return String.valueOf(Integer.parseInt(strokeCount) - Integer.parseInt(buyCount));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 0 when winMoney is missing or not a number.
	 */
	public double getWinMoney() {
		try {
			return Double.parseDouble(winMoney);
		} catch (Exception e) {
			return 0;
		}
	}
}
