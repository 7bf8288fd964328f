/*
 * Turns server date strings into display text. parse tries an epoch number first and then each
 * pattern in turn, and every public formatter goes through parse and format. Parsing and
 * formatting use Locale.CHINA and the default time zone. A new SimpleDateFormat is made per call,
 * so the methods share no state.
 */
package com.fendalin.aixue.stps.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类。
 * Server dates arrive as strings: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", or
 * milliseconds (or seconds) since the epoch. A string that parses as none of these is given back
 * unchanged by the formatting methods.
 */
public class DateUtils {

	private final static String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };

	/**
	 * 当前日期，作为上传文件的目录名，例如20240501
	 */
	public static String getCurrentDate() {
		return format(new Date(), "yyyyMMdd");
	}

	/**
	 * 当前时间，例如2024-05-01 08:30:00
	 */
	public static String getCurrentTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 日志时间标记，精确到毫秒
	 */
	public static String getTimeMark() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * 相对时间描述：刚刚、N分钟前、今天 HH:mm、昨天 HH:mm、MM-dd HH:mm（今年）、yyyy-MM-dd
	 */
	public static String getTime(String time) {
		Date date = parse(time);
		if (date == null) {
			// Null gives an empty string, and an unparsable string is shown as it came.
			return time == null ? "" : time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// A future time has a negative diff, so it skips the minute checks and falls to the
		// calendar comparisons. For example, 5.5 minutes ago gives 5分钟前.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return (diff / (60 * 1000L)) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (isSameDay(now, then)) {
			return "今天 " + format(date, "HH:mm");
		}
		Calendar yesterday = Calendar.getInstance();
		// Yesterday is found by calendar day, so it also holds across a month or year end.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(yesterday, then)) {
			return "昨天 " + format(date, "HH:mm");
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * 日期部分，例如2024-05-01
	 */
	public static String getDate(String time) {
		Date date = parse(time);
		return date == null ? (time == null ? "" : time) : format(date, "yyyy-MM-dd");
	}

	/**
	 * 月日，例如5月1日
	 */
	public static String getMDDate(String time) {
		Date date = parse(time);
		return date == null ? (time == null ? "" : time) : format(date, "M月d日");
	}

	/**
	 * 年月日，例如2024年5月1日
	 */
	public static String getNormDate(String time) {
		Date date = parse(time);
		return date == null ? (time == null ? "" : time) : format(date, "yyyy年M月d日");
	}

	/**
	 * 截去秒，例如2024-05-01 08:30:15变为2024-05-01 08:30
	 */
	public static String subDate(String time) {
		Date date = parse(time);
		return date == null ? (time == null ? "" : time) : format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 是否是今天
	 */
	public static boolean isToday(String time) {
		Date date = parse(time);
		if (date == null) {
			return false;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		return isSameDay(Calendar.getInstance(), then);
	}

	/**
	 * 当前是否属于上学期：8月至次年1月为上学期，2月至7月为下学期
	 */
	public static boolean isUpTerm() {
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// Calendar months start at 0, hence the +1. January (1) still counts as the term that
		// began the previous August.
		return month >= 8 || month == 1;
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		// Year plus day of year identifies one calendar day in the default time zone.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 解析服务器日期；无法解析时返回null
	 */
	private static Date parse(String time) {
		if (!StringUtils.notBlank(time)) {
			return null;
		}
		String str = time.trim();
		// Nine to thirteen digits are read as an epoch value. For example, 1700000000 (ten digits)
		// is seconds and 1700000000000 is milliseconds.
		if (str.matches("^\\d{9,13}$")) {
			long value = Long.parseLong(str);
			// Ten digits or fewer are seconds, longer values milliseconds.
			return new Date(str.length() <= 10 ? value * 1000L : value);
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			// Non-lenient parsing rejects impossible values such as month 13 instead of rolling
			// them into the next year.
			format.setLenient(false);
			try {
				Date date = format.parse(str);
				// parse() accepts a prefix, so "yyyy-MM-dd" also reads "2024-05-01 08:30:15.0".
				if (date != null) {
					return date;
				}
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		// Nothing matched, so the callers fall back to the original string.
		return null;
	}
}
