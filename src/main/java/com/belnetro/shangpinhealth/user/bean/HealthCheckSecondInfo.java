package com.belnetro.shangpinhealth.user.bean;

/**
 * One photo of a health-check entry.
 */
public class HealthCheckSecondInfo {
	private String photoUrl;

	public HealthCheckSecondInfo(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
