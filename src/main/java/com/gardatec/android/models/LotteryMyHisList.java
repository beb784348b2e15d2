/*
 * Fills a bet-record list from a parsed response. An item tag opens a new LotteryMyHis, and
 * name/value pairs go to that record until the item closes. Pairs outside any item set the list's
 * own count and track totals. The count strings are read as numbers through getters that fall back
 * to 0.
 */
package com.gardatec.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投注记录列表（cl_caipiao_query_buy_records、cl_caipiao_query_track_detail）：每个item为一条LotteryMyHis。
 * Parsing again into the same list appends the new page's items; count is the number of items in
 * the last answer. totalOffset is the paging offset that the my-bets screen keeps and advances
 * itself by getCount(). Serializable: the track list is
 * passed to LotteryZhuihaoListActivity as an intent extra.
 */
public class LotteryMyHisList extends BaseModel implements Serializable {
	public List<LotteryMyHis> details;
	public int totalOffset;
	public String count; //本次返回的记录数
	public String finishTrack; //已追期数
	public String totalTrack; //总追期数
	/**
	 * The record being filled. It is null between items, and that is what sends set() to the
	 * list's own fields instead of a record.
	 */
	private LotteryMyHis current;

	@Override
	public void startTag(String tag) {
		if ("item".equals(tag)) {
			if (details == null) {
				details = new ArrayList<LotteryMyHis>();
			}
			current = new LotteryMyHis();
			// The record is added when its tag opens, so it is already in details even if the
			// response ends before the item's end tag.
			details.add(current);
		}
	}

	@Override
	public void set(String name, String value) {
		if (current == null) {
			super.set(name, value);
		} else {
			current.set(name, value);
		}
	}

	@Override
	public void endTag(String tag) {
		if ("item".equals(tag)) {
			current = null;
		}
	}

	/**
	 * totalTrack as a number; 0 when missing or not a number.
	 */
	public int getTotalTrack() {
		try {
			// Integer.parseInt throws on null as well as on non-digits, so a missing or malformed
			// totalTrack both give 0.
			return Integer.parseInt(totalTrack);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Records in the last answer (a full page is the query's limit); 0 when missing or not a number.
	 */
	public int getCount() {
		try {
			return Integer.parseInt(count);
		} catch (Exception e) {
			return 0;
		}
	}
}
