package com.belnetro.shangpinhealth.user.bean;

/**
 * A delivery address of the user. isDefult marks the default address; the list keeps at most one.
 */
public class ReceiveAddress {
	private String name;
	private String phone;
	private String address;
	private boolean isDefult;
	private String addressId;

	public ReceiveAddress(String name, String phone, String address, boolean isDefult, String addressId) {
		this.name = name;
		this.phone = phone;
		this.address = address;
		this.isDefult = isDefult;
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public boolean getIsDefult() {
		return isDefult;
	}

	public void setIsDefult(boolean isDefult) {
		this.isDefult = isDefult;
	}

	public String getAddressId() {
		return addressId;
	}
}
