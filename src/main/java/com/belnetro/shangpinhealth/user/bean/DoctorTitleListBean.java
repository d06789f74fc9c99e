/*
 * Holds one doctor post title entry, made of an id, a name and a description, filled from a JSON
 * object whose missing keys become 0 or "".
 */
package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

public class DoctorTitleListBean {
	private int postTitleId;//": 10000,
	private String postTitleName;//”: “test”,
	private String discription;
	public void setPostTitleId(int postTitleId){
		this.postTitleId=postTitleId;
	}
	public void setPostTitleName(String postTitleName){
		this.postTitleName=postTitleName;
	}
	public void setDiscription(String discription){
		this.discription=discription;
	}
	public int getPostTitleId(){
		return postTitleId;
	}
	public String getPostTitleName(){
		return postTitleName;
	}
	public String getDiscription(){
		return discription;
	}
	/**
	 * The key is read as spelled, "discription", so a response that uses "description" leaves this
	 * field as "".
	 */
	public DoctorTitleListBean(JSONObject obj){
		this.postTitleId=obj.optInt("postTitleId");
		this.postTitleName=obj.optString("postTitleName");
		this.discription=obj.optString("discription");
	}
}
