/*
 * Builds one row of a doctor list from a JSONObject. Five text fields are cleaned so that a JSON
 * null or an absent key becomes an empty string, while the id, counts, score and price are copied
 * through opt reads with their defaults. After construction the getters and setters only read or
 * replace single fields, with no further checks.
 */
package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

public class DoctorListBean {
	private String department;//科室
	private int id;
	private double overallScore;//评分
	private String name;
	private String positionTitle;// 职称
	private String hospital;
	private int video;//视频数量
	private double minPrice;//最低价格 单位 : 元
	private int registor;
	private int voice;
	private int text;
	private int isPrivateDoctor;
	private String headUrl;
	private String introduction;//简介
	private String selfIntroduction;
	
	/**
	 * Throws NullPointerException at the first optString call if json is null; no key has to be
	 * present.
	 */
	public DoctorListBean(JSONObject json) {
		super();
		// Replaces the text "null" that optString returns for a JSON null with an empty string, so
		// {"department":null} gives ""; an absent key already gives "", so these five fields never
		// hold "null" or null.
		if (json.optString("department")==null || "null".equals(json.optString("department"))) {
			this.department="";
		}else{
			this.department = json.optString("department");
		}
		if (json.optString("positionTitle")==null || "null".equals(json.optString("positionTitle"))) {
			this.positionTitle="";
		}else{
			this.positionTitle = json.optString("positionTitle");
		}
		if (json.optString("hospital")==null || "null".equals(json.optString("hospital"))) {
			this.hospital="";
		}else{
			this.hospital = json.optString("hospital");
		}
		if (json.optString("introduction")==null || "null".equals(json.optString("introduction"))) {
			this.introduction="";
		}else{
			this.introduction = json.optString("introduction");
		}
		if (json.optString("selfIntroduction")==null || "null".equals(json.optString("selfIntroduction"))) {
			this.selfIntroduction="";
		}else{
			this.selfIntroduction = json.optString("selfIntroduction");
		}
		// Counts and flags use optInt, so missing or non-numeric values become 0.
		this.isPrivateDoctor = json.optInt("isPrivateDoctor");
		// headUrl and name are not cleaned, so a JSON null there is kept as the text "null".
		this.headUrl = json.optString("headUrl");
		this.text = json.optInt("text");
		this.voice = json.optInt("voice");
		// The id comes from the key doctorId, not id, the same key DoctorHeadInfoBean reads for
		// its doctorId.
		this.id = json.optInt("doctorId");
		// Without a default, optDouble returns NaN for a missing key, so overallScore and minPrice
		// can be NaN; a row with no minPrice, for example, prints as NaN rather than 0.
		this.overallScore = json.optDouble("overallScore");
		this.registor = json.optInt("registor");
		this.name = json.optString("name");
		this.video = json.optInt("video");
		this.minPrice = json.optDouble("minPrice");

	}

	public String getSelfIntroduction() {
		return selfIntroduction;
	}

	public void setSelfIntroduction(String selfIntroduction) {
		this.selfIntroduction = selfIntroduction;
	}

	public int getRegistor() {
		return registor;
	}

	public void setRegistor(int registor) {
		this.registor = registor;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getHeadUrl() {
		return headUrl;
	}



	public void setIsPrivateDoctor(int isPrivateDoctor) {
		this.isPrivateDoctor = isPrivateDoctor;
	}

	public void setText(int text) {
		this.text = text;
	}

	public void setVoice(int voice) {
		this.voice = voice;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOverallScore(double overallScore) {
		this.overallScore = overallScore;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPositionTitle(String positionTitle) {
		this.positionTitle = positionTitle;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setVideo(int video) {
		this.video = video;
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}

	public int getIsPrivateDoctor() {
		return isPrivateDoctor;
	}
	

	public int getText() {
		return text;
	}

	public int getVoice() {
		return voice;
	}

	public String getDepartment() {
		return department;
	}

	/**
	 * Returns the value read from doctorId; 0 means the key was missing or not a number.
	 */
	public int getId() {
		return id;
	}

	public double getOverallScore() {
		return overallScore;
	}

	public String getName() {
		return name;
	}

	public String getPositionTitle() {
		return positionTitle;
	}

	public String getHospital() {
		return hospital;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getVideo() {
		return video;
	}

	public double getMinPrice() {
		return minPrice;
	}
	
}
