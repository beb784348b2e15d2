/*
 * Parses one issue's prize list with prize as the ListModel item tag. Every newItem call appends a
 * new LotteryPrizeItem to a list that is created at the first one.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 一期的开奖详情（cl_caipiao_query_bonus_notice，带issue与limit=1）：各奖级的名称与单注奖金（prize项）。
 */
public class LotteryNoticeDetail extends ListModel<LotteryNoticeDetail.LotteryPrizeItem> {
	private List<LotteryPrizeItem> prizeItemsList;

	public LotteryNoticeDetail() {
		super("prize");
	}

	@Override
	protected LotteryPrizeItem newItem() {
		// The list stays null until a prize arrives, so callers must check for null before
		// iterating.
		if (prizeItemsList == null) {
			prizeItemsList = new ArrayList<LotteryPrizeItem>();
		}
		LotteryPrizeItem item = new LotteryPrizeItem();
		prizeItemsList.add(item);
		return item;
	}

	/**
	 * Null when the response held no prize.
	 */
	public List<LotteryPrizeItem> getPrizeItemsList() {
		return prizeItemsList;
	}

	public static class LotteryPrizeItem extends BaseModel {
		public String name; //奖级名称
		public String money; //单注奖金（元）
	}
}
