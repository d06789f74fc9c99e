package com.belnetro.shangpinhealth.user.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExDateUtil {

	/**
	 * Time text for a list. Style 3 is relative to now: "HH:mm" today, "昨天 HH:mm" yesterday,
	 * "MM-dd HH:mm" earlier this year, else "yyyy-MM-dd". Other styles give "yyyy-MM-dd HH:mm".
	 */
	public static String getDateString(long millis, int style) {
		Date date = new Date(millis);
		if (style != 3) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return new SimpleDateFormat("HH:mm").format(date);
		} else if (days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}
}
