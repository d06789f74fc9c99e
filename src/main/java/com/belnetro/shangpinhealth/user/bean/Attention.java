/*
 * Holds one followed doctor's display data, which callers fill through setters. Age and gender
 * have setters but no getters, so they are written but cannot be read back through this class.
 */
package com.belnetro.shangpinhealth.user.bean;

/**
 * A followed doctor, filled by hand from the favourites list. id is the doctor id.
 */
public class Attention {
	private String actualName;
	private String postTitleName;
	private String hospitalName;
	private String departmentName;
	private String photo;
	private String selfIntrodution;
	private String age;
	private String gender;
	/**
	 * The doctor id as an int, defaulting to 0 until setId is called.
	 */
	private int id;
	/**
	 * Star count as an int; nothing here bounds its range.
	 */
	private int stars;

	public String getActualName() {
		return actualName;
	}

	public void setActualName(String actualName) {
		this.actualName = actualName;
	}

	public String getPostTitleName() {
		return postTitleName;
	}

	public void setPostTitleName(String postTitleName) {
		this.postTitleName = postTitleName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSelfIntrodution() {
		return selfIntrodution;
	}

	public void setSelfIntrodution(String selfIntrodution) {
		this.selfIntrodution = selfIntrodution;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}
}
