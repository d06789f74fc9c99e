/*
 * Stores nine String fields of a doctor's profile, each set on its own through a setter because no
 * constructor takes data; every field is null until its setter runs.
 */
package com.belnetro.shangpinhealth.user.bean;

public class DoctorDetailInfoBean {
	/**
	 * id is kept as a String here, while DoctorHeadInfoBean holds doctorId as an int, so comparing
	 * the two needs a conversion.
	 */
	private String id;//医生id
	private String imagUrl; //医生头像
	private String doctorName;//姓名
	private String doctorClass;//职称、科室、
	private String doctorJob;//医院、科室、职位
	private String doctorHispital;//所属医院
	private String educationIntroduce;//教育背景
	private String declaration;//执业声明
	private String achievement;//个人成就
	public void setId(String id) {
		this.id = id;
	}
	public void setImagUrl(String imagUrl) {
		this.imagUrl = imagUrl;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public void setDoctorClass(String doctorClass) {
		this.doctorClass = doctorClass;
	}
	public void setDoctorJob(String doctorJob) {
		this.doctorJob = doctorJob;
	}
	public void setDoctorHispital(String doctorHispital) {
		this.doctorHispital = doctorHispital;
	}
	public void setEducationIntroduce(String educationIntroduce) {
		this.educationIntroduce = educationIntroduce;
	}
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}
	/**
	 * Getters return exactly what the setters stored, with no placeholder for null or empty text,
	 * so display code must handle null itself.
	 */
	public String getId() {
		return id;
	}
	public String getImagUrl() {
		return imagUrl;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getDoctorClass() {
		return doctorClass;
	}
	public String getDoctorJob() {
		return doctorJob;
	}
	public String getDoctorHispital() {
		return doctorHispital;
	}
	public String getEducationIntroduce() {
		return educationIntroduce;
	}
	public String getDeclaration() {
		return declaration;
	}
	public String getAchievement() {
		return achievement;
	}
	
}
