/*
 * Extends DoctorAndNurse with a doctor's profile fields plus the order and contract fields that
 * different lists fill in. The constructor sets the inherited type to 1, and everything else is
 * plain getters and setters with no validation. The fields star, service_id and itemId have
 * setters only, so nothing here reads them. The default flag can be read under two names.
 */
package com.belnetro.shangpinhealth.user.bean;

/**
 * A doctor together with the service order or private-doctor contract the user has with him.
 * Filled by hand from several lists, each setting only its own part. The status values are kept as
 * the text the replies carry (callers run Integer.valueOf on them); payStatus is a number
 * (0 unpaid, 1 paid, 10 and 11 other pay states).
 */
public class DoctorInfo extends DoctorAndNurse {
	/**
	 * The doctor's own id, distinct from docId (the contract) and from orderId and orderNo (an
	 * order).
	 */
	private int doctorId;
	private String departmentName;
	private String postTitleName;
	private String hospital;
	/** "1" when this is the user's default private doctor, "0" otherwise. */
	private String idDefault;
	/** id of the private-doctor contract (myDoctorId). */
	private String docId;
	/**
	 * Kept as text as received, with no checking of its values here.
	 */
	private String consultation_type;
	private String beginDate;
	private String endDate;
	/**
	 * An int that defaults to 0 until set.
	 */
	private int isFree;
	private int status;
	private String serviceOrderNo;
	private String orderId;
	private String orderNo;
	private String createdAt;
	private String appointmentTime;
	/**
	 * A string here, unlike the int evaluateStar inherited from DoctorAndNurse.
	 */
	private String star;
	private String serviceStatus;
	private String service_id;
	private String orderStatus;
	/**
	 * An int defaulting to 0, which reads as unpaid until a list sets it.
	 */
	private int payStatus;
	private String itemId;

	public DoctorInfo() {
		// Sets the protected field inherited from DoctorAndNurse, so getType() reports 1 for every
		// DoctorInfo.
		type = 1;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getPostTitleName() {
		return postTitleName;
	}

	public void setPostTitleName(String postTitleName) {
		this.postTitleName = postTitleName;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getIdDefault() {
		return idDefault;
	}

	public void setIdDefault(String idDefault) {
		this.idDefault = idDefault;
	}

	/**
	 * The same default flag as getIdDefault.
	 */
	public String getIs_default() {
		// Both getters read idDefault, so setIdDefault changes what each of them returns.
		return idDefault;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getConsultation_type() {
		return consultation_type;
	}

	public void setConsultation_type(String consultation_type) {
		this.consultation_type = consultation_type;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getServiceOrderNo() {
		return serviceOrderNo;
	}

	public void setServiceOrderNo(String serviceOrderNo) {
		this.serviceOrderNo = serviceOrderNo;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
