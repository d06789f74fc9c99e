/*
 * Holds one int, bonusActivated, which reads 0 until its setter is called.
 */
package com.belnetro.shangpinhealth.user.bean;

public class otherInfo {
	private int bonusActivated;

	public int getBonusActivated() {
		return bonusActivated;
	}

	public void setBonusActivated(int bonusActivated) {
		this.bonusActivated = bonusActivated;
	}
}
