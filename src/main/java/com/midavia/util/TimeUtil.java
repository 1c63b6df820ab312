/*
 * Formats durations for display, either as Chinese hour-and-minute text or as a bare number whose
 * unit depends on its size.
 */
package com.midavia.util;

import java.text.DecimalFormat;

/**
 * 时间格式化工具
 */
public class TimeUtil {

	/**
	 * 秒转为"x小时y分钟"，不足一分钟为"<1分钟"
	 */
	public static String secToTime(int s) {
		if (s < 60) {
			return "<1分钟";
		}
		// Leftover seconds are dropped, so 119 s gives 1 minute.
		return minToTime(s / 60);
	}

	public static String sec2Time(int s) {
		return secToTime(s);
	}

	/**
	 * 分钟转为"x小时y分钟"，例如 125 为 "2小时5分钟"
	 */
	public static String minToTime(int min) {
		if (min < 60) {
			return min + "分钟";
		}
		int minute = min % 60;
		// A whole number of hours leaves out the minute part, so 120 gives "2小时".
		return min / 60 + "小时" + (minute == 0 ? "" : minute + "分钟");
	}

	/**
	 * 毫秒转为用时数值：满60分钟时为小时（一位小数），否则为分钟
	 */
	public static String formatTime(int ms) {
		if (ms / 60000 >= 60) {
			// 5400000 ms is 90 minutes and gives "1.5". 3599999 ms is 59 whole minutes and gives
			// "59".
			return new DecimalFormat("#.#").format(ms / 3600000.0);
		}
		return String.valueOf(ms / 60000);
	}
}
