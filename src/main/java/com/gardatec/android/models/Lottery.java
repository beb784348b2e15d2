/*
 * Holds one lottery issue's schedule as text and converts the end, next end and draw times to
 * epoch milliseconds. Each time is parsed once and then cached.
 */
package com.gardatec.android.models;

import java.util.Calendar;
import java.util.TimeZone;

public class Lottery extends BaseModel {
	public String type;
	public String issue;
	public String winNum;
	public String lotteryDrawTime;
	public String spEndTime;
	public String spStartTime;
	public String spNextStartTime;
	public String spNextEndTime;
	public String nextIssue;
	public String coBuyEndTime;

	private long cachedEndTime = -1;
	private long cachedNextEndTime = -1;
	private long cachedDrawTime = -1;

	/**
	 * Expects "year-month-day hour:minute:second", read in GMT+8. The month is reduced by one
	 * because Calendar months start at zero. Null gives 0, and text without a space or with
	 * missing parts throws.
	 */
	private static long parseTimeMillis(String dateTime) {
		long result = 0;
		if (dateTime == null) {
			return result;
		}
		String[] arr = dateTime.split(" ");
		String[] dates = arr[0].split("-");
		String[] times = arr[1].split(":");
		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+8:00"));
		calendar.set(Integer.parseInt(dates[0]),
				Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]),

				Integer.parseInt(times[0]), Integer.parseInt(times[1]),
				Integer.parseInt(times[2]));
		result = calendar.getTimeInMillis();
		return result;
	}

	public long getEndTime() {
		// -1 marks a time not yet parsed. A null field caches 0, so it is never parsed again even
		// if spEndTime is set later.
		if (cachedEndTime == -1) {
			cachedEndTime = parseTimeMillis(spEndTime);
		}
		return cachedEndTime;
	}

	public long getNextEndTime() {
		if (cachedNextEndTime == -1) {
			cachedNextEndTime = parseTimeMillis(spNextEndTime);
		}
		return cachedNextEndTime;
	}

	public long getDrawTime() {
		if (cachedDrawTime == -1) {
			cachedDrawTime = parseTimeMillis(lotteryDrawTime);
		}
		return cachedDrawTime;
	}

}
