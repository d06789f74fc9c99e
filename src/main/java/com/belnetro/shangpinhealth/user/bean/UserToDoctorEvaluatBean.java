/*
 * Builds one evaluation record from a JSON object. The four text fields pass through a check that
 * replaces a value whose text is "null" with a fallback, while totalOpinion and itemId are read
 * directly with optInt, defaulting to 0. Setters and getters then expose each field unchanged.
 */
package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

public class UserToDoctorEvaluatBean {
	private String content;
	private int totalOpinion;
	private String evaluatedDatetime;
	private String item;
	private int itemId;
	private String actualName;
	
	public UserToDoctorEvaluatBean(JSONObject json) {
		// optString is called twice per key, once to test and once to store; a value whose text is
		// exactly "null" takes the else branch, which calls optString with an empty key name and
		// so gets an empty string unless the object has such a key. The same pattern repeats for
		// evaluatedDatetime, item and actualName.
		if(json.optString("content")!=null&&!"null".equals(json.optString("content"))) {
			this.content = json.optString("content");
		} else {
			this.content = json.optString("");
		}
		if(json.optString("evaluatedDatetime")!=null&&!"null".equals(json.optString("evaluatedDatetime"))) {
			this.evaluatedDatetime = json.optString("evaluatedDatetime");
		} else {
			this.evaluatedDatetime = json.optString("");
		}
		if(json.optString("item")!=null&&!"null".equals(json.optString("item"))) {
			this.item = json.optString("item");
		} else {
			this.item = json.optString("");
		}
		if(json.optString("actualName")!=null&&!"null".equals(json.optString("actualName"))) {
			this.actualName = json.optString("actualName");
		} else {
			this.actualName = json.optString("");
		}
		this.totalOpinion = json.optInt("totalOpinion");
		this.itemId = json.optInt("itemId");
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public void setTotalOpinion(int totalOpinion) {
		this.totalOpinion = totalOpinion;
	}

	public void setEvaluatedDatetime(String evaluatedDatetime) {
		this.evaluatedDatetime = evaluatedDatetime;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setActualName(String actualName) {
		this.actualName = actualName;
	}

	public String getContent() {
		return content;
	}

	public int getTotalOpinion() {
		return totalOpinion;
	}

	public String getEvaluatedDatetime() {
		return evaluatedDatetime;
	}

	public String getItem() {
		return item;
	}

	public int getItemId() {
		return itemId;
	}

	public String getActualName() {
		return actualName;
	}
	
	

}
