package com.belnetro.shangpinhealth.user.bean;

/**
 * One bookable time slot (Gson, items of the inner arrays of "result"). date is "yyyy-MM-dd",
 * beginTime and endTime "HH:mm"; week is the day of the week, 0 Sunday to 6 Saturday.
 */
public class TimeSelectNewBean {
	private String date;
	private String beginTime;
	private String endTime;
	private int week;

	public String getDate() {
		return date;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getWeek() {
		return week;
	}
}
