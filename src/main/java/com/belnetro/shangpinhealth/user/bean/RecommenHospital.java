package com.belnetro.shangpinhealth.user.bean;

/**
 * A recommended hospital. type1 to type4 are "1" when the hospital offers the matching service
 * label; star is its score. HospitalListBean holds the same data under other names.
 */
public class RecommenHospital {
	private int hospitalId;
	private String hospital;
	private String image;
	private String type1;
	private String type2;
	private String type3;
	private String type4;
	private double star;
	private double latitude;
	private double longitude;

	public int getHospitalId() {
		return hospitalId;
	}

	public String getHospital() {
		return hospital;
	}

	public String getImage() {
		return image;
	}

	public String getType1() {
		return type1;
	}

	public String getType2() {
		return type2;
	}

	public String getType3() {
		return type3;
	}

	public String getType4() {
		return type4;
	}

	public double getStar() {
		return star;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
