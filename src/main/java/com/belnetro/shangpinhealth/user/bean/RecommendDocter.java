package com.belnetro.shangpinhealth.user.bean;

/**
 * A recommended doctor (Gson, "result.data[]" of the recommended doctor list). text, voice, video
 * and registor are the numbers of picture-text, phone, video and registration services offered
 * (0 for none); isPrivateDoctor is 0 when he takes no private patients. stars is the overall score
 * and minPrice the cheapest service in yuan. serviceId is the private-doctor service to buy.
 */
public class RecommendDocter {
	private long doctorId;
	private String name;
	private String headUrl;
	private String department;
	private String hospital;
	private String positionTitle;
	private String selfIntrodution;
	private int isPrivateDoctor;
	private double minPrice;
	private double stars;
	private int registor;
	private int text;
	private int video;
	private int voice;
	private int serviceId;

	public long getDoctorId() {
		return doctorId;
	}

	public String getName() {
		return name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getDepartment() {
		return department;
	}

	public String getHospital() {
		return hospital;
	}

	public String getPositionTitle() {
		return positionTitle;
	}

	public String getSelfIntrodution() {
		return selfIntrodution;
	}

	public int getIsPrivateDoctor() {
		return isPrivateDoctor;
	}

	public double getMinPrice() {
		return minPrice;
	}

	public double getStars() {
		return stars;
	}

	public int getRegistor() {
		return registor;
	}

	public int getText() {
		return text;
	}

	public int getVideo() {
		return video;
	}

	public int getVoice() {
		return voice;
	}

	public int getServiceId() {
		return serviceId;
	}
}
