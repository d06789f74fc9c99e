package com.belnetro.shangpinhealth.user.bean;

/**
 * Latest published app version (Gson, "result" of the version check). versionCode is kept as text
 * and turned into a number by the caller.
 */
public class CheckVersion {
	private String versionCode;
	private String memo;
	private String publishDate;
	private String url;

	public String getVersionCode() {
		return versionCode;
	}

	public String getMemo() {
		return memo;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getUrl() {
		return url;
	}
}
