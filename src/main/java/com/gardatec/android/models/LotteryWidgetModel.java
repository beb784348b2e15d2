/*
 * Carries one widget bet between screens as a Serializable value. The serialVersionUID is pinned
 * so a serialized copy stays readable while the fields are unchanged.
 */
package com.gardatec.android.models;

import java.io.Serializable;
import java.util.List;

/**
 * 挂件的一注彩票：由LotteryWidget组成，作为extra "MODEL"交给LotteryWidgetConfirmActivity。
 * Not a server response: the widget's account, its game and the numbers it shows.
 */
public class LotteryWidgetModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 开通快捷购彩的帐号 */
	public String userName;
	public String cft_uid;
	/** 彩种编码，如ssq */
	public String lotteryType;
	public String lotteryName;
	/**
	 * subTypeId and subTypeName are kept as plain strings beside the game code.
	 */
	public String subTypeId;
	public String subTypeName;
	/** 所选号码（球号；有balltitle时为其下标） */
	public List<Integer> selecetedBalls;
	public String[] balltitle;
	/** 倍数 */
	public int bei;
	/** 每注金额（元） */
	public int perFee;
}
