package com.dc.esc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting; a null date gives null.
 */
public class DateUtils {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** The date as yyyy-MM-dd HH:mm:ss, which sorts as text in time order. */
	public static String format(Date date) {
		return format(date, DEFAULT_PATTERN);
	}

	public static String format(Date date, String pattern) {
		// A new formatter each call, since SimpleDateFormat holds state and must not be shared
		// between threads.
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static String format(Calendar calendar, String pattern) {
		// Only the instant is kept: the calendar's own time zone is dropped and the default zone
		// is used.
		return calendar == null ? null : format(calendar.getTime(), pattern);
	}
}
