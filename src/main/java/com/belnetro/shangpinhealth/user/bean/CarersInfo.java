/*
 * Holds one carer row's name, sex and age as display text, plus an int star count, all set and
 * read through plain accessors.
 */
package com.belnetro.shangpinhealth.user.bean;

/**
 * A carer row. sex and age are display text ("女", "18岁").
 */
public class CarersInfo {
	private String name;
	private String sex;
	private String age;
	private int star;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}
}
