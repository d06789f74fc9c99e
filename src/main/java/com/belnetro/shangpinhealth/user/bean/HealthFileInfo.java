/*
 * Bundles the parts of a user's health file: a list of medical entries plus family, allergy and
 * habits records. A Type flag records which screen opened it.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.util.ArrayList;
import java.util.List;

public class HealthFileInfo {
	private int Type; // 0表示从用户首页健康档案点击进来，1 表示从其他界面
	// 跳进来的（如我的医生<具体是四个界面> 和我的右下角悬浮按钮)
	private List<Medical> medical;
	private MedicalFamily medicalFamily;
	private MedicalAllergy medicalAllergy;
	private MedicalHabitsCustom medicalHabitsCustom;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	/**
	 * The constructor gives every part a fresh empty object, so the getters never return null
	 * unless a setter is later called with null. Type starts at 0.
	 */
	public HealthFileInfo() {
		this.medical = new ArrayList<Medical>();
		this.medicalFamily = new MedicalFamily();
		this.medicalAllergy = new MedicalAllergy();
		this.medicalHabitsCustom = new MedicalHabitsCustom();
	}

	public List<Medical> getMedical() {
		return medical;
	}

	public void setMedical(List<Medical> medical) {
		this.medical = medical;
	}

	public MedicalFamily getMedicalFamily() {
		return medicalFamily;
	}

	public void setMedicalFamily(MedicalFamily medicalFamily) {
		this.medicalFamily = medicalFamily;
	}

	public MedicalAllergy getMedicalAllergy() {
		return medicalAllergy;
	}

	public void setMedicalAllergy(MedicalAllergy medicalAllergy) {
		this.medicalAllergy = medicalAllergy;
	}

	public MedicalHabitsCustom getMedicalHabitsCustom() {
		return medicalHabitsCustom;
	}

	public void setMedicalHabitsCustom(MedicalHabitsCustom medicalHabitsCustom) {
		this.medicalHabitsCustom = medicalHabitsCustom;
	}

}
