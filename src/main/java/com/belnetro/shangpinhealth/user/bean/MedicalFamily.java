package com.belnetro.shangpinhealth.user.bean;

/**
 * Family medical history: the illnesses of father, mother, siblings and children, each null until
 * parsed.
 */
public class MedicalFamily {
	private String father;
	private String mother;
	private String siblings;
	private String children;

	public String getFather() {
		return father;
	}

	public String getMother() {
		return mother;
	}

	public String getSiblings() {
		return siblings;
	}

	public String getChildren() {
		return children;
	}
}
