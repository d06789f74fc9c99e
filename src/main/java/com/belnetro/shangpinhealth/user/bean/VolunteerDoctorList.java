/*
 * Parses one volunteer-doctor entry from a JSON object into scores, prices, counts, ids and
 * display text. The constructor reads each key with org.json opt getters, and for discription,
 * introduction and selfIntroduction it also replaces the literal text "null" with an empty string.
 * Every field then has a setter and a getter with no further checks or conversion.
 */
package com.belnetro.shangpinhealth.user.bean;

import org.json.JSONObject;

//志愿者医生列表
public class VolunteerDoctorList {
	/**
	 * Read with optDouble, so a missing or non-numeric overAllScore becomes NaN rather than 0.
	 */
	private double overAllScore;
	private int chanceLeft;

	/**
	 * price, originalPrice, upperLimit, chanceLeft and stars come from optInt, so a fractional
	 * JSON value is truncated, e.g. 9.9 becomes 9, and a missing key gives 0.
	 */
	private int price;
	private int originalPrice;
	private int upperLimit;
	private int doctorId;
	private String hospitalName;
	private String discription;
	private String doctorName;
	private int baseId;
	private String departmentName;
	private String photo;
	private String introduction;
	private String selfIntroduction;
	private int stars;

	public VolunteerDoctorList(JSONObject json) {
		this.overAllScore = json.optDouble("overAllScore");
		this.chanceLeft = json.optInt("chanceLeft");
		this.price = json.optInt("price");
		this.originalPrice = json.optInt("originalPrice");
		this.upperLimit = json.optInt("upperLimit");
		this.doctorId = json.optInt("doctorId");
		this.hospitalName = json.optString("hospitalName");
		this.stars = json.optInt("stars");
		// A value whose text is "null" becomes "", so these three text fields never hold that
		// word; hospitalName, doctorName, departmentName and photo skip this check and keep
		// whatever optString returns.
		if(json.optString("discription")!=null&&!"null".equals(json.optString("discription"))) {
			this.discription = json.optString("discription");
		} else {
			this.discription = "";
		}
		this.doctorName = json.optString("doctorName");
		this.baseId = json.optInt("baseId");
		this.departmentName = json.optString("departmentName");
		this.photo = json.optString("photo");
		if(json.optString("introduction")!=null&&!"null".equals(json.optString("introduction"))) {
			this.introduction = json.optString("introduction");
		} else {
			this.introduction = "";
		}
		if(json.optString("selfIntroduction")!=null&&!"null".equals(json.optString("selfIntroduction"))) {
			this.selfIntroduction = json.optString("selfIntroduction");
		} else {
			this.selfIntroduction = "";
		}
	}
    
	public int getStars() {
		return stars;
	}
	public void setStars(int stars) {
		this.stars = stars;
	}
	public String getSelfIntroduction() {
		return selfIntroduction;
	}
	public void setSelfIntroduction(String selfIntroduction) {
		this.selfIntroduction = selfIntroduction;
	}
	public void setOverAllScore(double overAllScore) {
		this.overAllScore = overAllScore;
	}

	public void setChanceLeft(int chanceLeft) {
		this.chanceLeft = chanceLeft;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPrice(int price) {
		this.price = price;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setUpperLimit(int upperLimit) {
		this.upperLimit = upperLimit;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setBaseId(int baseId) {
		this.baseId = baseId;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public double getOverAllScore() {
		return overAllScore;
	}

	public int getChanceLeft() {
		return chanceLeft;
	}

	public int getPrice() {
		return price;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public int getUpperLimit() {
		return upperLimit;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDiscription() {
		return discription;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public int getBaseId() {
		return baseId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getIntroduction() {
		return introduction;
	}

}
