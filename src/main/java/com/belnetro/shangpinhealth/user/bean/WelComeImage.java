package com.belnetro.shangpinhealth.user.bean;

/**
 * One page of the welcome guide: the drawable it shows.
 */
public class WelComeImage {
	private int resId;

	public WelComeImage(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
