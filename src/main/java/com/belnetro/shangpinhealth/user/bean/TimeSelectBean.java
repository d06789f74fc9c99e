/*
 * Copies six values from one JSON object into string fields, which are then read or overwritten
 * through plain setters and getters.
 */
package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

public class TimeSelectBean {
	
	private String date;
	private String time;
	private String serviceTimeId;
	private String serviceId;
	private String week;
	private String quantum;
	
	/**
	 * Every field, ids included, is read with optString, so a missing key gives an empty string
	 * and a numeric JSON value is kept as its text, e.g. 12 becomes "12"; YuYueTimeBean, by
	 * contrast, reads serviceId and quantum as ints.
	 */
	public TimeSelectBean(JSONObject json) {
		this.date = json.optString("date");
		this.time = json.optString("time");
		this.serviceTimeId = json.optString("serviceTimeId");
		this.serviceId = json.optString("serviceId");
		this.week = json.optString("week");
		this.quantum = json.optString("quantum");
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setServiceTimeId(String serviceTimeId) {
		this.serviceTimeId = serviceTimeId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public void setQuantum(String quantum) {
		this.quantum = quantum;
	}
	public String getDate() {
		return date;
	}
	public String getTime() {
		return time;
	}
	public String getServiceTimeId() {
		return serviceTimeId;
	}
	public String getServiceId() {
		return serviceId;
	}
	public String getWeek() {
		return week;
	}
	public String getQuantum() {
		return quantum;
	}
}
