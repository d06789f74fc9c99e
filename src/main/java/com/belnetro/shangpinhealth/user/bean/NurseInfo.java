package com.belnetro.shangpinhealth.user.bean;

/**
 * A nurse row. position is the nurse's job title as shown in the nurse list; postTitleName is
 * the title shown in the followed list.
 */
public class NurseInfo extends DoctorAndNurse {
	private String hospital;
	private String position;
	private String postTitleName;
	private int star;

	public NurseInfo() {
		type = 2;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPostTitleName() {
		return postTitleName;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}
}
