package com.belnetro.shangpinhealth.user.bean;

/**
 * Common part of the people a user can follow or book. type tells which subclass an object is:
 * 1 DoctorInfo, 2 NurseInfo, 3 NurseWorker; the subclasses set it when created. sex 0 is male.
 */
public class DoctorAndNurse {
	protected int type;
	private String headpic;
	private String name;
	private int evaluateStar;
	private String introduction;
	private int sex;
	private int age;

	public int getType() {
		return type;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEvaluateStar() {
		return evaluateStar;
	}

	public void setEvaluateStar(int evaluateStar) {
		this.evaluateStar = evaluateStar;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}
}
