package com.belnetro.shangpinhealth.user.bean;

/**
 * A family member of the user (Gson, "result" of the family member calls). gender is "1" for
 * male; height and weight are the text typed in when saving. hasHealthInfo is 0 while the member's
 * health file is still empty.
 */
public class FamilyMember {
	private long familyMemberId;
	private String name;
	private String gender;
	private int age;
	private String height;
	private String weight;
	private String headUrl;
	private String birthday;
	private String bloodType;
	private String marryStatus;
	private String nation;
	private String mobile;
	private int hasHealthInfo;

	public long getFamilyMemberId() {
		return familyMemberId;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBloodType() {
		return bloodType;
	}

	public String getMarryStatus() {
		return marryStatus;
	}

	public String getNation() {
		return nation;
	}

	public String getMobile() {
		return mobile;
	}

	public int getHasHealthInfo() {
		return hasHealthInfo;
	}
}
