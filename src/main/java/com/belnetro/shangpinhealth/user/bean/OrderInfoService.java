package com.belnetro.shangpinhealth.user.bean;

/**
 * Detail of one service order (Gson, "result" of the order detail call). It is the same reply
 * InquisitionOrderInfo reads, so the doctor, status and photo fields come from there; this class
 * adds what the service detail screen shows besides. remainingNumber and orderedNumber are call
 * minutes; totalAmount is the price in yuan.
 */
public class OrderInfoService extends InquisitionOrderInfo {
	private String serviceOrderNo;
	private int serviceId;
	private int itemId;
	private double totalAmount;
	private int remainingNumber;
	private int orderedNumber;
	private String createdAt;
	private String appointmentTime;
	private String address;
	private String illDescription;
	private String mobile;

	public String getServiceOrderNo() {
		return serviceOrderNo;
	}

	public int getServiceId() {
		return serviceId;
	}

	public int getItemId() {
		return itemId;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public int getRemainingNumber() {
		return remainingNumber;
	}

	public int getOrderedNumber() {
		return orderedNumber;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public String getAddress() {
		return address;
	}

	public String getIllDescription() {
		return illDescription;
	}

	public String getMobile() {
		return mobile;
	}
}
