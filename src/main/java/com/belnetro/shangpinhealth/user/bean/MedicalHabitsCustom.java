package com.belnetro.shangpinhealth.user.bean;

/**
 * Living habits of the health file, each text null until parsed.
 */
public class MedicalHabitsCustom {
	private String physicalExercise;
	private String diet;
	private String smoking;
	private String drink;
	private String occupationalDisease;

	public String getPhysicalExercise() {
		return physicalExercise;
	}

	public String getDiet() {
		return diet;
	}

	public String getSmoking() {
		return smoking;
	}

	public String getDrink() {
		return drink;
	}

	public String getOccupationalDisease() {
		return occupationalDisease;
	}
}
