package com.belnetro.shangpinhealth.user.bean;

/**
 * One row of the points history (Gson, "result.data[]" of the point list call). point is the
 * change, negative when points were spent.
 */
public class Point {
	private String title;
	private int point;
	private String createdAt;

	public String getTitle() {
		return title;
	}

	public int getPoint() {
		return point;
	}

	public String getCreatedAt() {
		return createdAt;
	}
}
