package com.belnetro.shangpinhealth.user.bean;

/**
 * A doctor the user invited (Gson, "result.data[]"). createdAt is when the invitation was taken.
 */
public class MyInviteInfoDoc {
	private String createdAt;
	private String actualName;
	private String postTitleName;
	private String photo;

	public String getCreatedAt() {
		return createdAt;
	}

	public String getActualName() {
		return actualName;
	}

	public String getPostTitleName() {
		return postTitleName;
	}

	public String getPhoto() {
		return photo;
	}
}
