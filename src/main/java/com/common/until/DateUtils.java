package com.common.until;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把 "yyyy-MM-dd HH:mm:ss" 格式的时间转成显示用的文字。
 * 输入为 null 或格式不对时返回 ""。
 */
public class DateUtils {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 2016年05月01日 */
	public static String getYearMouthDayCn(String time) {
		return format(time, "yyyy年MM月dd日");
	}

	/** 2016-05-01 */
	public static String getYearMouthDayEn(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/** 2016-05-01 15:20 */
	public static String getNoSecondDate(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** 15:20 */
	public static String getHourAndMinute(String time) {
		return format(time, "HH:mm");
	}

	/** 上午/下午 + 时分, 如 "下午 03:20" */
	public static String getSXHourAndMinute(String time) {
		return format(time, "a hh:mm");
	}

	private static String format(String time, String pattern) {
		if (time == null) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		} catch (ParseException e) {
			return "";
		}
	}
}
