package com.belnetro.shangpinhealth.user.bean;

/**
 * A saved news item in the user's favourites, filled by hand. img is the picture address, newId
 * the news id the detail screen opens.
 */
public class MyCollectionInfo {
	private String title;
	private String content;
	private String date;
	private String img;
	private String newId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNewId() {
		return newId;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}
}
