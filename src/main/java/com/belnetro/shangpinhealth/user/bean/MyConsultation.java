package com.belnetro.shangpinhealth.user.bean;

/**
 * A multi-doctor consultation of the user; status (1 to 5) is its stage.
 */
public class MyConsultation {
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
