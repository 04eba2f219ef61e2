/*
 * Converts between clock fields, seconds and date strings for time display.
 */
package com.mobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/** 秒数 -> "HH:mm:ss" */
	public static String formatTimes(int seconds) {
		// Splits seconds into hours, minutes and seconds: 3725 gives 1, 2, 5 and "01:02:05". Hours
		// above 99 keep all their digits.
		return formatTimes(seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	public static String formatTimes(int hour, int minute, int second) {
		return XUtils.addZero(hour) + ":" + XUtils.addZero(minute) + ":" + XUtils.addZero(second);
	}

	public static String formatTimes(String hour, String minute, String second) {
		return formatTimes(Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
	}

	/** 一天中的秒数 */
	public static long getLongTimes(String hour, String minute, String second) {
		// Accepts numeric strings only, otherwise NumberFormatException: "01", "02", "05" gives
		// 3725.
		return Integer.parseInt(hour) * 3600L + Integer.parseInt(minute) * 60L + Integer.parseInt(second);
	}

	/** 播放信息里的时间 "yyyy-MM-dd HH:mm:ss" */
	public static Date getTimeFromPlayInfo(String info) {
		try {
			// Returns null when the text does not match the pattern.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(info);
		} catch (ParseException e) {
			return null;
		}
	}
}
