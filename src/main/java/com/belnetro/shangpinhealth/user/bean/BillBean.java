package com.belnetro.shangpinhealth.user.bean;

/**
 * One row of the balance bill list (Gson, "result.data[]" of the bill list call). billType uses
 * the bill tab numbers: 1 top-up, 2 withdrawal, 3 spending, 4 invite income. amount is money text
 * for Tools.formatMoney, createdAt the time of the entry.
 */
public class BillBean {
	private String title;
	private String amount;
	private int billType;
	private String createdAt;
	private String orderNo;

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public int getBillType() {
		return billType;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
