/*
 * Shortens a reply time for display: times from today show hours and minutes, and older times show
 * only the date.
 */
package com.rendatia.expertclient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 社区工具
 */
public class CommunityUtil {

	/**
	 * 回复时间（yyyy-MM-dd HH:mm:ss）的显示：当天只显示时分，否则显示日期
	 */
	public static String ChangeDate(String dateString) {
		if (dateString == null) {
			return "";
		}
		// Builds new formatters on each call instead of sharing SimpleDateFormat, which is not
		// thread-safe.
		SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Date date = full.parse(dateString);
			// Days are compared as yyyy-MM-dd text; for example, a time of 09:05:30 today gives
			// 09:05, while any earlier day gives just its date.
			if (day.format(date).equals(day.format(new Date()))) {
				return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
			}
			return day.format(date);
		} catch (ParseException e) {
			// Text that cannot be parsed comes back unchanged instead of causing an error.
			return dateString;
		}
	}
}
