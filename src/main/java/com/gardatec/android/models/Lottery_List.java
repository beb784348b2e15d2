/*
 * Turns lottery issue items into a map keyed by game code. newItem only remembers the item being
 * parsed. When that item's lottery tag closes, endTag files it under its lower-cased type and then
 * passes the tag on to ListModel.
 */
package com.gardatec.android.models;

import java.util.HashMap;
import java.util.Map;

/**
 * 彩种当前期次（cl_caipiao_query_lottery_issue）：serverTime为服务器时间（yyyy-MM-dd HH:mm:ss，GMT+8），
 * lotteryMap以小写彩种编码为键，值为Lottery（每项带自己的retcode/retmsg）。
 */
public class Lottery_List extends ListModel<Lottery> {
	public String serverTime;
	public Map<String, Lottery> lotteryMap;
	private Lottery pending;

	public Lottery_List() {
		super("lottery");
	}

	@Override
	protected Lottery newItem() {
		pending = new Lottery();
		return pending;
	}

	/**
	 * The type is known only when the item closes, so the item is keyed then.
	 */
	@Override
	public void endTag(String tagName) {
		// An item without a type is never put in the map. Two items with the same type keep only
		// the later one.
		if ("lottery".equals(tagName) && pending != null && pending.type != null) {
			if (lotteryMap == null) {
				lotteryMap = new HashMap<String, Lottery>();
			}
			// Because of the lower-casing, a lookup must use the lower-case code, for example ssq.
			lotteryMap.put(pending.type.toLowerCase(), pending);
			pending = null;
		}
		super.endTag(tagName);
	}
}
