/*
 * Parses bonus notices with notice as the ListModel item tag. Each newItem call appends a fresh
 * LotteryNoticeItem to a list, so the list keeps the order in which items were created.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 开奖公告（cl_caipiao_query_bonus_notice）：每个notice项为一个彩种一期的开奖结果。
 */
public class LotteryNotice extends ListModel<LotteryNotice.LotteryNoticeItem> {
	private List<LotteryNoticeItem> noticeItemList;

	public LotteryNotice() {
		super("notice");
	}

	@Override
	protected LotteryNoticeItem newItem() {
		// The list is created only at the first item, which is why getNoticeItemList can return
		// null.
		if (noticeItemList == null) {
			noticeItemList = new ArrayList<LotteryNoticeItem>();
		}
		LotteryNoticeItem item = new LotteryNoticeItem();
		noticeItemList.add(item);
		return item;
	}

	/**
	 * Null when the response held no notice.
	 */
	public List<LotteryNoticeItem> getNoticeItemList() {
		return noticeItemList;
	}

	public static class LotteryNoticeItem extends BaseModel {
		public String type; //彩种编码
		public String issue; //期号
		public String winNum; //开奖号码
		public String codes; //开奖号码（带区分隔符|）
		public String lotteryDrawTime; //开奖时间

		public String getType() {
			return type;
		}
	}
}
