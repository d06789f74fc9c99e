/*
 * Holds one doctor card as plain fields with getters and setters. Nothing is computed or checked,
 * so each getter returns exactly what was last set, or null or 0 if nothing was.
 */
package com.belnetro.shangpinhealth.user.bean.help;

/**
 * A doctor card of the recommended doctor and fans lists, filled by hand. The service counts
 * (text, voice, video, register) and isPrivateDoctor are text, "0" meaning none; star is the
 * score as text and overallScore the same score as a number.
 */
public class RecommendDoc {
	/**
	 * This is an int, while RecommendDocter keeps doctorId as a long, so copying from that class
	 * needs a cast, and ids above the int range would be cut.
	 */
	private int doctorId;
	private int baseId;
	private int serviceId;
	private String name;
	private String headUrl;
	private String department;
	private String hospital;
	private String positionTitle;
	private String introduction;
	/**
	 * This is text rather than a number or boolean, so test it with "0".equals(...), not ==, and
	 * allow for null when it was never set.
	 */
	private String isPrivateDoctor;
	/**
	 * The price is kept as text, so any arithmetic must parse it first, and parsing fails on null
	 * or non-numeric text.
	 */
	private String minPrice;
	private String register;
	/**
	 * star and overallScore are two separate fields, and setting one never updates the other.
	 * Whoever fills the card has to set both, for example "4.5" and 4.5.
	 */
	private String star;
	private double overallScore;
	/**
	 * text, video, voice and register stay null until set, so a check for "0" alone does not cover
	 * a card that was never filled.
	 */
	private String text;
	private String video;
	private String voice;

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public int getBaseId() {
		return baseId;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getPositionTitle() {
		return positionTitle;
	}

	public void setPositionTitle(String positionTitle) {
		this.positionTitle = positionTitle;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIsPrivateDoctor() {
		return isPrivateDoctor;
	}

	public void setIsPrivateDoctor(String isPrivateDoctor) {
		this.isPrivateDoctor = isPrivateDoctor;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public double getOverallScore() {
		return overallScore;
	}

	public void setOverallScore(double overallScore) {
		this.overallScore = overallScore;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}
}
