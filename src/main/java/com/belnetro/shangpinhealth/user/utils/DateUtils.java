package com.belnetro.shangpinhealth.user.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic for the schedule pages. Dates come back as "yyyy-MM-dd@周X", e.g.
 * "2016-05-03@周二"; callers split at "@".
 */
public class DateUtils {

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** The day the given number of days after today. */
	public static String addPeriodDate(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format(calendar);
	}

	/**
	 * The day the given number of days after startDate. Only the "yyyy-MM-dd" start of startDate
	 * is read, so a value returned by this class can be passed back in.
	 */
	public static String addPeriodDate(String startDate, int days) {
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format(calendar);
	}

	/** Today as "MM-dd". */
	public static String StringData() {
		return new SimpleDateFormat("MM-dd").format(new Date());
	}

	private static String format(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + "@"
				+ WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
