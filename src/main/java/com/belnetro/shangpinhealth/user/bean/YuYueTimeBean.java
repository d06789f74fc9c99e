/*
 * Holds one checkup slot parsed from JSON: a date string plus counts and ids read as ints. Only
 * the date is transformed, by truncation; every other field is copied with optInt, defaulting to
 * 0, and each field can later be replaced through its setter.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class YuYueTimeBean implements Serializable {

	private String checkupDate;
	/**
	 * remainCount and totalCount are stored independently, with no check that the remaining count
	 * stays within the total.
	 */
	private int remainCount;
	private int totalCount;
	private int serviceId;
	private int checkupId;
	private int quantum;

	public YuYueTimeBean(JSONObject json) {
		// Keeps only the first 10 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". A
		// missing key or a value shorter than 10 characters is kept as it is.
		String date = json.optString("checkupDate");
		this.checkupDate = date.length() > 10 ? date.substring(0, 10) : date;
		this.remainCount = json.optInt("remainCount");
		this.totalCount = json.optInt("totalCount");
		this.serviceId = json.optInt("serviceId");
		this.checkupId = json.optInt("checkupId");
		this.quantum = json.optInt("quantum");
	}

	public void setCheckupDate(String checkupDate) {
		this.checkupDate = checkupDate;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public void setCheckupId(int checkupId) {
		this.checkupId = checkupId;
	}

	public void setQuantum(int quantum) {
		this.quantum = quantum;
	}

	public String getCheckupDate() {
		return checkupDate;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getServiceId() {
		return serviceId;
	}

	public int getCheckupId() {
		return checkupId;
	}

	public int getQuantum() {
		return quantum;
	}
}
