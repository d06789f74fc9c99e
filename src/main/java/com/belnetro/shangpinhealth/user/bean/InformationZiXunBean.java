/*
 * Holds one news or article item with its thumbnail, title, summary, creation time and id, all
 * plain text read and written through accessors.
 */
package com.belnetro.shangpinhealth.user.bean;

/**
 * One news or article item (Gson, "result.infoList[]", or filled by hand from the same keys).
 */
public class InformationZiXunBean {
	private String thumbnailUrl;
	private String title;
	private String summary;
	/**
	 * Stored as the text received; no date parsing is done here.
	 */
	private String createdAt;
	/**
	 * A string, so ids are compared and passed on as text, not as numbers.
	 */
	private String newsId;

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
}
