package com.belnetro.shangpinhealth.user.bean;

/**
 * A bank the user can pick when adding a card. iconUrl is the bank logo address.
 */
public class BankInfo {
	private String bankCode;
	private String bankName;
	private String iconUrl;

	public BankInfo(String bankCode, String bankName, String iconUrl) {
		this.bankCode = bankCode;
		this.bankName = bankName;
		this.iconUrl = iconUrl;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
